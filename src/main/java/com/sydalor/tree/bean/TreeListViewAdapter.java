/*
 * Turns a flat list of annotated data into a tree, lays out all nodes in depth-first order in
 * mAllNodes, and shows in mNodes only the nodes whose ancestors are all expanded. The constructor
 * builds both lists and hooks the ListView's item click, which toggles the clicked node and then
 * tells any listener. Subclasses supply only the row view, through getConvertView.
 */
package com.sydalor.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表的adapter：按数据类字段上的TreeNode*注解生成节点，
 * 点击有子节点的条目时展开或收起
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	/**
	 * Built once in the constructor; expanding or collapsing changes node flags but never this
	 * list.
	 */
	private List<Node> mAllNodes;// 所有节点（按树的顺序）
	private List<Node> mNodes;// 显示的节点
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(
			OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * @param mTree 显示树的ListView
	 * @param datas 带注解的数据（已展开成一层的list）
	 * @param defaultExpandLevel 默认展开的级别
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		// Must run after getSortedNodes, which sets the default expand flags that decide which
		// nodes are visible.
		mNodes = filterVisibleNodes(mAllNodes);

		mTree.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					// The clicked node keeps its position after the toggle, since only its
					// descendants appear or vanish and they all come after it, so this get still
					// returns the clicked node.
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	/**
	 * 展开或收起
	 */
	private void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		// Clicks on leaves change nothing here; only the listener hears about them.
		if (!node.isLeaf()) {
			node.isExpand = !node.isExpand;
			mNodes = filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent);

	/**
	 * 由数据生成节点，建立父子关系，按树的顺序排列
	 */
	private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		Map<Integer, Node> nodeMap = new HashMap<Integer, Node>();
		for (T t : datas) {
			Node node = convertData2Node(t);
			nodes.add(node);
			nodeMap.put(node._id, node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			// A node whose _pId matches no _id, or matches its own, becomes a root; when _id
			// values repeat, the later item wins the map entry.
			Node parent = nodeMap.get(node._pId);
			if (parent != null && parent != node) {
				node.parent = parent;
				parent.children.add(node);
			} else {
				roots.add(node);
			}
		}
		List<Node> result = new ArrayList<Node>();
		// Nodes whose parent chain never reaches a root are left out of the result.
		for (Node root : roots) {
			addNode(result, root, defaultExpandLevel, 0);
		}
		return result;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel,
			int currentLevel) {
		result.add(node);
		// Levels count from 0 at the roots, so a defaultExpandLevel of 1 expands only the roots
		// and shows their children, and 0 shows only the roots.
		if (currentLevel < defaultExpandLevel) {
			node.isExpand = true;
		}
		for (Node child : node.children) {
			addNode(result, child, defaultExpandLevel, currentLevel + 1);
		}
	}

	/**
	 * 所有上级节点都已展开的节点才显示
	 */
	private List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			boolean visible = true;
			// Walks up to the root; a single collapsed ancestor hides the node.
			for (Node p = node.parent; p != null; p = p.parent) {
				if (!p.isExpand) {
					visible = false;
					break;
				}
			}
			if (visible) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * 通过反射读取带注解的字段
	 */
	private Node convertData2Node(T t) throws IllegalArgumentException,
			IllegalAccessException {
		Node node = new Node();
		// getDeclaredFields reads only the data class's own fields, not inherited ones, and
		// setAccessible lets private fields be read.
		for (Field f : t.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			// A field with several annotations takes only the first match in this chain; the int
			// annotations need a field that getInt can read, or it throws
			// IllegalArgumentException.
			if (f.getAnnotation(TreeNodeId.class) != null) {
				node._id = f.getInt(t);
			} else if (f.getAnnotation(TreeNodePid.class) != null) {
				node._pId = f.getInt(t);
			} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
				node.name = (String) f.get(t);
			} else if (f.getAnnotation(TreeNodeLeafId.class) != null) {
				node.id = (String) f.get(t);
			} else if (f.getAnnotation(TreeNodeRootId.class) != null) {
				node.pId = (String) f.get(t);
			} else if (f.getAnnotation(TreeNodeBool.class) != null) {
				node.bool = (String) f.get(t);
			} else if (f.getAnnotation(TreeNodeSize.class) != null) {
				node.size = (String) f.get(t);
			} else if (f.getAnnotation(TreeNodeExamTotal.class) != null) {
				node.examTotal = f.getInt(t);
			} else if (f.getAnnotation(TreeNodedoExamTotal.class) != null) {
				node.doExamTotal = f.getInt(t);
			}
		}
		return node;
	}
}
