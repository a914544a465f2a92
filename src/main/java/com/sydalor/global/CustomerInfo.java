/*
 * Keeps app-wide session state in static fields of the Android Application subclass: the selected
 * question bank, subject, paper and exam identifiers, login details, payment status, and flags
 * that screens set before navigating and read afterwards. Every field is static and has a plain
 * getter and setter that store and return the value unchanged, so all callers in the process share
 * one copy and the last write wins. onCreate records the running instance in mInstance, which
 * getInstance and getmInstance return. Nothing here persists the values; they last only while the
 * process runs and go back to their initializers when it restarts.
 */
package com.sydalor.global;

import android.app.Application;

public class CustomerInfo extends Application {

	/**
	 * Assigned in onCreate and null until the platform creates the Application. It is public, so
	 * other code, or setmInstance, can replace it.
	 */
	public static CustomerInfo mInstance;

	// 全局变量
	private static String categoryName;// 名字，如：当前题库名字
	/**
	 * This is the only ID field with a starting value. getCategoryId returns "1" until
	 * setCategoryId is called, whereas subjectId, bookId, paperId and the other IDs start as null.
	 */
	private static String categoryId = "1";
	private static String subjectName;// 名字，如：当前科目名字
	private static String subjectId;// 试卷subject_id
	private static String bookId;// 试卷bookId,顺序练习用

	private static boolean loginMode;
	private static boolean handoutType; // 手机客户端点击讲义讲义点击标识
	private static String handoutDataType;// 讲义url选择参数(科目id)
	private static boolean isCourse;// 视频跳转至课程列表标识

	/**
	 * Public, so callers can read or write it directly as well as through getIsPay and setIsPay;
	 * both paths touch the same field. It holds "0" until something assigns it.
	 */
	public static String isPay = "0"; // 题库支付状态
	/**
	 * Kept apart from isPay, with the same "0" start and the same public access, and read and
	 * written through getIsPay_top and setIsPay_top.
	 */
	public static String isPay_top = "0"; // 题王支付状态
	/**
	 * Nothing in this class clears this or any other flag after it is read. A true value stays
	 * true until setFinish(false) is called.
	 */
	private static boolean finish;// 支付完成后刷新当前页面

	// 视频列表使用
	private static String courseId; // 课程ID(明星课程标识)

	private static String userName; // 用户名
	private static String pwd; // 密码

	// 视频播放器使用
	private static String VideoID; // 视频ID
	private static String UserID; // 学员ID

	// 题库
	private static String customerId; // 用户ID
	private static String privateeduId; // parentid

	private static String paperId; // 试卷ID
	// 模拟考试问题查看所需paperResultId
	private static String paperResultId;// 试卷模拟考试结果ID
	private static String leafId; // chapter_id或section_id
	private static String chapterId; // 章节练习的chapter_id
	private static String examQuestionId; // 实际or模拟考试中的questionId

	/**
	 * Plain ints with no unit or range checked here. Both read 0 until setTextWidth and
	 * setTextHeight are called.
	 */
	private static int textWidth; // 屏幕宽度
	private static int textHeight; // 屏幕高度

	private static String showGradeType;// 暂时用来跳转到结果页或这排名页
	private static int questionsType; // 标识拖拽方式的变量
	private static String realOrPayExam; // 是否显示题号?(正式or模拟)
	private static boolean knowledgeFlag;// 当浮动页面展示为知识点时的标识
	private static boolean errorTopicAnalysisFlag;// 错题快速重做时的标识
	private static boolean allErrorTopicAnalysisFlag; // 全部错题快速重做时的标识
	private static boolean isDeleteError; // 记录是否操作过错题集的标识
	private static String scrollTerms; // 上下滑动的条件
	// 微信支付所需字段
	private static String goodsId;
	private static String goodsIdPay;
	private static String goodsNamePay;
	private static String goodsType; // 商品类型
	/**
	 * An int rather than a boolean, so any value a caller stores is kept. It starts at 0 and, like
	 * wxpayByTop, changes only through its setter.
	 */
	private static int wxpay = 0;//题库支付回调标识
	private static int wxpayByTop = 0;//题王支付回调标识

	/**
	 * The platform calls this once per process, before any activity or service is created. Storing
	 * the instance here means getInstance returns non-null for code that runs after it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

	}

	/**
	 * Backed by the field declared just after this pair. Where a static field is declared does not
	 * affect its use here, and it starts as false.
	 */
	public static boolean isVideoParticularsHide() {
		return isVideoParticularsHide;
	}

	public static void setVideoParticularsHide(boolean isVideoParticularsHide) {
		CustomerInfo.isVideoParticularsHide = isVideoParticularsHide;
	}

	private static boolean isVideoParticularsHide;

	/**
	 * getInstance and getmInstance both return the same mInstance field. Neither creates an
	 * instance, so both return null before onCreate runs or after setmInstance(null).
	 */
	public static CustomerInfo getInstance() {
		return mInstance;
	}


	public static String getCategoryId() {
		return categoryId;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String subjectId) {
		CustomerInfo.subjectId = subjectId;
	}

	public static String getBookId() {
		return bookId;
	}

	public static void setBookId(String bookId) {
		CustomerInfo.bookId = bookId;
	}

	public static boolean isCourse() {
		return isCourse;
	}

	public static void setCourse(boolean isCourse) {
		CustomerInfo.isCourse = isCourse;
	}

	public static String getHandoutDataType() {
		return handoutDataType;
	}

	public static void setHandoutDataType(String handoutDataType) {
		CustomerInfo.handoutDataType = handoutDataType;
	}

	public static boolean isHandoutType() {
		return handoutType;
	}

	public static void setHandoutType(boolean handoutType) {
		CustomerInfo.handoutType = handoutType;
	}

	public static boolean isLoginMode() {
		return loginMode;
	}

	public static void setLoginMode(boolean loginMode) {
		CustomerInfo.loginMode = loginMode;
	}

	public static void setSubjectName(String subjectName) {
		CustomerInfo.subjectName = subjectName;
	}

	public static String getSubjectName() {
		return subjectName;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		CustomerInfo.pwd = pwd;
	}

	public static void setCategoryId(String categoryId) {
		CustomerInfo.categoryId = categoryId;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		CustomerInfo.userName = userName;
	}

	public static String getVideoID() {
		return VideoID;
	}

	public static void setVideoID(String videoID) {
		VideoID = videoID;
	}

	public static String getUserID() {
		return UserID;
	}

	public static void setUserID(String userID) {
		UserID = userID;
	}

	public static String getCourseId() {
		return courseId;
	}

	public static void setCourseId(String courseId) {
		CustomerInfo.courseId = courseId;
	}

	public static CustomerInfo getmInstance() {
		return mInstance;
	}

	/**
	 * Overwrites the instance that onCreate stored. Whatever is passed, including null, is what
	 * both getters return afterwards.
	 */
	public static void setmInstance(CustomerInfo mInstance) {
		CustomerInfo.mInstance = mInstance;
	}

	public static String getCategoryName() {
		return categoryName;
	}

	public static void setCategoryName(String categoryName) {
		CustomerInfo.categoryName = categoryName;
	}

	public static String getCustomerId() {
		return customerId;
	}

	public static void setCustomerId(String customerId) {
		CustomerInfo.customerId = customerId;
	}

	public static String getLeafId() {
		return leafId;
	}

	public static void setLeafId(String leafId) {
		CustomerInfo.leafId = leafId;
	}

	public static String getChapterId() {
		return chapterId;
	}

	public static void setChapterId(String chapterId) {
		CustomerInfo.chapterId = chapterId;
	}

	public static String getExamQuestionId() {
		return examQuestionId;
	}

	public static void setExamQuestionId(String examQuestionId) {
		CustomerInfo.examQuestionId = examQuestionId;
	}

	public static int getTextWidth() {
		return textWidth;
	}

	public static void setTextWidth(int textWidth) {
		CustomerInfo.textWidth = textWidth;
	}

	public static int getTextHeight() {
		return textHeight;
	}

	public static void setTextHeight(int textHeight) {
		CustomerInfo.textHeight = textHeight;
	}

	public static String getRealOrPayExam() {
		return realOrPayExam;
	}

	public static void setRealOrPayExam(String realOrPayExam) {
		CustomerInfo.realOrPayExam = realOrPayExam;
	}

	public static boolean isKnowledgeFlag() {
		return knowledgeFlag;
	}

	public static void setKnowledgeFlag(boolean knowledgeFlag) {
		CustomerInfo.knowledgeFlag = knowledgeFlag;
	}

	public static boolean isErrorTopicAnalysisFlag() {
		return errorTopicAnalysisFlag;
	}

	public static void setErrorTopicAnalysisFlag(boolean errorTopicAnalysisFlag) {
		CustomerInfo.errorTopicAnalysisFlag = errorTopicAnalysisFlag;
	}

	public static boolean isDeleteError() {
		return isDeleteError;
	}

	public static void setDeleteError(boolean isDeleteError) {
		CustomerInfo.isDeleteError = isDeleteError;
	}

	public static String getScrollTerms() {
		return scrollTerms;
	}

	public static void setScrollTerms(String scrollTerms) {
		CustomerInfo.scrollTerms = scrollTerms;
	}

	public static String getPaperId() {
		return paperId;
	}

	public static void setPaperId(String paperId) {
		CustomerInfo.paperId = paperId;
	}

	public static String getGoodsId() {
		return goodsId;
	}

	public static void setGoodsId(String goodsId) {
		CustomerInfo.goodsId = goodsId;
	}

	public static String getGoodsNamePay() {
		return goodsNamePay;
	}

	public static void setGoodsNamePay(String goodsNamePay) {
		CustomerInfo.goodsNamePay = goodsNamePay;
	}

	public static String getGoodsIdPay() {
		return goodsIdPay;
	}

	public static void setGoodsIdPay(String goodsIdPay) {
		CustomerInfo.goodsIdPay = goodsIdPay;
	}

	public static String getGoodsType() {
		return goodsType;
	}

	public static void setGoodsType(String goodsType) {
		CustomerInfo.goodsType = goodsType;
	}

	public static boolean isFinish() {
		return finish;
	}

	public static void setFinish(boolean finish) {
		CustomerInfo.finish = finish;
	}

	public static int getWxpay() {
		return wxpay;
	}

	public static void setWxpay(int wxpay) {
		CustomerInfo.wxpay = wxpay;
	}

	public static int getWxpayByTop() {
		return wxpayByTop;
	}

	public static void setWxpayByTop(int wxpayByTop) {
		CustomerInfo.wxpayByTop = wxpayByTop;
	}

	public static boolean isAllErrorTopicAnalysisFlag() {
		return allErrorTopicAnalysisFlag;
	}

	public static void setAllErrorTopicAnalysisFlag(
			boolean allErrorTopicAnalysisFlag) {
		CustomerInfo.allErrorTopicAnalysisFlag = allErrorTopicAnalysisFlag;
	}

	public static int getQuestionsType() {
		return questionsType;
	}

	public static void setQuestionsType(int questionsType) {
		CustomerInfo.questionsType = questionsType;
	}

	public static String getPaperResultId() {
		return paperResultId;
	}

	public static void setPaperResultId(String paperResultId) {
		CustomerInfo.paperResultId = paperResultId;
	}

	public static String getShowGradeType() {
		return showGradeType;
	}

	public static void setShowGradeType(String showGradeType) {
		CustomerInfo.showGradeType = showGradeType;
	}

	public static boolean isProductFinishLoad() {
		return productFinishLoad;
	}

	public static void setProductFinishLoad(boolean productFinishLoad) {
		CustomerInfo.productFinishLoad = productFinishLoad;
	}

	/**
	 * Read and written by the isProductFinishLoad and setProductFinishLoad pair above it, and
	 * false until set.
	 */
	private static boolean productFinishLoad;

	public static String getPrivateeduId() {
		return privateeduId;
	}

	public static void setPrivateeduId(String privateeduId) {
		CustomerInfo.privateeduId = privateeduId;
	}

	public static String getIsPay() {
		return isPay;
	}

	/**
	 * Writes the same public field that other code may assign directly, so whichever write comes
	 * last is the value getIsPay returns.
	 */
	public static void setIsPay(String isPay) {
		CustomerInfo.isPay = isPay;
	}

	public static void setIsPay_top(String isPay_top) {
		CustomerInfo.isPay_top = isPay_top;
	}

	public static String getIsPay_top() {
		return isPay_top;
	}


}
