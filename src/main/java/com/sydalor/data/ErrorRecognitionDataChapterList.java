/*
 * Describes one chapter node that can nest further nodes of the same type through
 * subExamQuestions, bound from JSON by Jackson. Each tagged field carries one of the
 * com.sydalor.tree.bean marker annotations, so renaming a field keeps its tag, while moving an
 * annotation gives its tag to a different field. The two numeric ids are ints and default to 0;
 * everything else is text.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sydalor.tree.bean.TreeNodeBool;
import com.sydalor.tree.bean.TreeNodeId;
import com.sydalor.tree.bean.TreeNodeLabel;
import com.sydalor.tree.bean.TreeNodeLeaf;
import com.sydalor.tree.bean.TreeNodeLeafId;
import com.sydalor.tree.bean.TreeNodePid;
import com.sydalor.tree.bean.TreeNodeRootId;
import com.sydalor.tree.bean.TreeNodeSize;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorRecognitionDataChapterList {
	// 节点id
	@TreeNodeId
	private int _id;
	// 父节点id
	@TreeNodePid
	private int _pId;
	// label标签名
	@TreeNodeLabel
	private String chapterName;

	/**
	 * chapterId is a String kept apart from the int _id, and the constructor takes the two as
	 * separate arguments.
	 */
	@TreeNodeLeafId
	private String chapterId;

	@TreeNodeSize
	private String size;

	@TreeNodeRootId
	private String pid;

	// 是否为叶子结点
	@TreeNodeLeaf
	private String isLeaf;

	@TreeNodeBool
	private String bool;

	/**
	 * Child nodes of the same type. This is null for nodes built by the constructor or parsed
	 * without this key, so recursive walks must stop on null.
	 */
	private List<ErrorRecognitionDataChapterList> subExamQuestions;

	/**
	 * Jackson needs this no-argument constructor to create instances before calling setters, since
	 * the eight-argument constructor carries no creator annotation.
	 */
	public ErrorRecognitionDataChapterList() {

	}

	/**
	 * Arguments arrive as _id, _pId, chapterId, pid, chapterName, size, bool, isLeaf, which
	 * differs from the field order. Because the last six are all Strings, swapping two of them
	 * still compiles. subExamQuestions is left null.
	 */
	public ErrorRecognitionDataChapterList(int _id, int _pId,
			String chapterId, String pid, String chapterName, String size,
			String bool, String isLeaf) {
		super();
		this._id = _id;
		this._pId = _pId;
		this.chapterId = chapterId;
		this.pid = pid;
		this.chapterName = chapterName;
		this.size = size;
		this.bool = bool;
		this.isLeaf = isLeaf;
	}

	public String getBool() {
		return bool;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public String getPid() {
		return pid;
	}

	public String getSize() {
		return size;
	}

	public List<ErrorRecognitionDataChapterList> getSubExamQuestions() {
		return subExamQuestions;
	}

	/**
	 * Jackson derives the property name _id from this getter, so JSON can supply it under that
	 * key; an absent key leaves 0.
	 */
	public int get_id() {
		return _id;
	}

	public int get_pId() {
		return _pId;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSubExamQuestions(
			List<ErrorRecognitionDataChapterList> subExamQuestions) {
		this.subExamQuestions = subExamQuestions;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_pId(int _pId) {
		this._pId = _pId;
	}
	
}
