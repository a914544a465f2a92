/*
 * Describes one node that nests further nodes of the same type through subExamQuestions. Its
 * fields are tagged with the com.sydalor.tree.bean annotations, and its string fields are bound
 * from JSON by Jackson. It mirrors ErrorRecognitionDataChapterList but has no accessors for _id
 * and _pId, so in this class only the eight-argument constructor assigns them.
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
public class FlagRecognitionDataMarklist {
	// 节点id
	@TreeNodeId
	private int _id;
	// 父节点id
	@TreeNodePid
	private int _pId;
	// label标签名
	@TreeNodeLabel
	private String chapterName;

	@TreeNodeLeafId
	private String chapterId;

	@TreeNodeRootId
	private String pid;

	@TreeNodeSize
	private String size;

	// 是否为叶子结点
	@TreeNodeLeaf
	private String isLeaf;

	@TreeNodeBool
	private String bool;

	/**
	 * Null for nodes built by the constructor or parsed without this key, so recursive walks must
	 * stop on null.
	 */
	private List<FlagRecognitionDataMarklist> subExamQuestions;

	/**
	 * Jackson uses this to create instances before calling setters; no setter here changes _id or
	 * _pId, so they stay 0 on this path.
	 */
	public FlagRecognitionDataMarklist() {

	}

	/**
	 * Same argument order as in ErrorRecognitionDataChapterList, with chapterName fifth after pid.
	 * The six adjacent String parameters can be swapped without a compile error.
	 */
	public FlagRecognitionDataMarklist(int _id, int _pId, String chapterId,
			String pid, String chapterName, String size, String bool,
			String isLeaf) {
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

	public List<FlagRecognitionDataMarklist> getSubExamQuestions() {
		return subExamQuestions;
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
			List<FlagRecognitionDataMarklist> subExamQuestions) {
		this.subExamQuestions = subExamQuestions;
	}

}
