/*
 * One node of the tree list: the adapter fills its package-private fields from annotated data
 * fields, links parents and children, and toggles isExpand when the row is clicked.
 */
package com.sydalor.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点，由TreeListViewAdapter根据数据类字段上的注解生成
 */
public class Node {

	int _id;// 树节点id
	int _pId;// 父节点id
	String name;// 名称
	String id;// 服务器上的id（章节或小节id）
	String pId;// 服务器上的父id（所属章节id）
	String bool;// 是否为章节（"Yes"为章节）
	String size;// 试题数
	int examTotal;// 试题总数
	int doExamTotal;// 已做试题数

	boolean isExpand;// 是否展开
	Node parent;
	/**
	 * Starts empty, so a node counts as a leaf until the adapter adds children to it.
	 */
	List<Node> children = new ArrayList<Node>();

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getBool() {
		return bool;
	}

	public String getSize() {
		return size;
	}

	public int getExamTotal() {
		return examTotal;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	public Node getParent() {
		return parent;
	}

	/**
	 * 是否为叶子结点（没有子节点）
	 */
	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * child是否为本节点的最后一个子节点
	 */
	public boolean isLastChildNode(Node child) {
		// Compares by reference, and gives false for a node with no children.
		return children.size() > 0 && children.get(children.size() - 1) == child;
	}

	/**
	 * 图标类型：
	 * 0 根节点有子节点、未展开；5 根节点已展开；3 根节点没有子节点；
	 * 4 子节点有子节点、未展开；1 子节点已展开；2 子节点没有子节点
	 */
	public int getIcon() {
		// For example, an expanded node that has a parent and children gives 1, and a root with no
		// children gives 3.
		if (isLeaf()) {
			return parent == null ? 3 : 2;
		}
		if (parent == null) {
			return isExpand ? 5 : 0;
		}
		return isExpand ? 1 : 4;
	}
}
