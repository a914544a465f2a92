/*
 * Models one chapter node that Jackson reads from JSON. Nodes can nest because subChapters holds
 * more nodes of this same class, forming a tree. Nine fields carry annotations from
 * com.sydalor.tree.bean. The nine-argument constructor fills exactly those nine, so a node built
 * in code leaves categoryId, deleted, isHidden, sequence, size, subChapters and subjectId null.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sydalor.tree.bean.TreeNodeBool;
import com.sydalor.tree.bean.TreeNodeExamTotal;
import com.sydalor.tree.bean.TreeNodeId;
import com.sydalor.tree.bean.TreeNodeLabel;
import com.sydalor.tree.bean.TreeNodeLeaf;
import com.sydalor.tree.bean.TreeNodeLeafId;
import com.sydalor.tree.bean.TreeNodePid;
import com.sydalor.tree.bean.TreeNodeRootId;
import com.sydalor.tree.bean.TreeNodedoExamTotal;

import java.util.List;

/**
 * chapter中的list
 * 
 * 
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBankSectionDataList {
	private String categoryId;
	private String deleted;
	private String isHidden;
	private String sequence;
	private String size;
	/**
	 * Each element is another node of this class, so the nesting depth of the JSON becomes the
	 * depth of the tree. The list is null when the key is absent.
	 */
	private List<QuestionBankSectionDataList> subChapters;
	private String subjectId;

	/**
	 * _id and _pId are ints separate from the String id and pId below. Jackson binds them to the
	 * keys "_id" and "_pId" through get_id/set_id and get_pId/set_pId.
	 */
	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int _pId;
	@TreeNodeLabel
	private String chapterName;
	/**
	 * Both counts stay 0 when the JSON omits them, because they are primitive ints.
	 */
	@TreeNodeExamTotal
	private int examTotal;
	@TreeNodedoExamTotal
	private int doExamTotal;
	@TreeNodeLeafId
	private String id;
	@TreeNodeRootId
	private String pId;
	@TreeNodeBool
	private String bool;
	@TreeNodeLeaf
	private String isLeaf;

	/**
	 * Needed for Jackson. Once another constructor is declared, Java no longer supplies a
	 * no-argument one, and without it Jackson cannot create instances.
	 */
	public QuestionBankSectionDataList() {

	}

	/**
	 * examTotal and doExamTotal arrive as Integer and are unboxed into int fields, so passing null
	 * for either throws NullPointerException.
	 */
	public QuestionBankSectionDataList(int _id, int _pId, String id,
			String pId, String chapterName, Integer examTotal,
			Integer doExamTotal, String bool, String isLeaf) {
		super();
		this._id = _id;
		this._pId = _pId;
		this.chapterName = chapterName;// 名称
		this.examTotal = examTotal;
		this.doExamTotal = doExamTotal;
		this.id = id;
		this.pId = pId;
		this.bool = bool;// 展开合拢
		this.isLeaf = isLeaf;
	}

	public String getBool() {
		return bool;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getDeleted() {
		return deleted;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	public int getExamTotal() {
		return examTotal;
	}

	public String getId() {
		return id;
	}

	public String getIsHidden() {
		return isHidden;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public String getSequence() {
		return sequence;
	}

	public String getSize() {
		return size;
	}

	public List<QuestionBankSectionDataList> getSubChapters() {
		return subChapters;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public int get_id() {
		return _id;
	}

	public int get_pId() {
		return _pId;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public void setDoExamTotal(int doExamTotal) {
		this.doExamTotal = doExamTotal;
	}

	public void setExamTotal(int examTotal) {
		this.examTotal = examTotal;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSubChapters(List<QuestionBankSectionDataList> subChapters) {
		this.subChapters = subChapters;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_pId(int _pId) {
		this._pId = _pId;
	}

	/**
	 * The lower-case p after get/set keeps the property name pId, matching the field and the JSON
	 * key "pId".
	 */
	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

}
