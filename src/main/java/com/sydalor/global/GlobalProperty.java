/*
 * Gathers every server endpoint as a static string that joins the server base with a relative
 * path, plus a few request parameter constants. The base comes from System.getProperty, so it is
 * read once, when this class is first loaded: the property must be set before any field here is
 * touched, and setting it later changes nothing. The base must end with a slash for the joined
 * paths to be valid.
 */
package com.sydalor.global;

/**
 * 服务器地址与各接口路径
 */
public class GlobalProperty {

	// 服务器地址，可用系统属性 sydalor.server 设置
	public static final String server = System.getProperty("sydalor.server", "http://127.0.0.1:18080/");

	// 私钥参数与加密盐值
	public static final String _pkey = "sydalor";
	/**
	 * _pkey and salt are compile-time constants, so their values are copied into callers at
	 * compile time, unlike the URL fields, which are computed when the class loads.
	 */
	public static final String salt = "tiku";

	// 账户
	public static final String login = server + "customer/login.do";
	public static final String register = server + "customer/register.do";
	public static final String phoneNumber = server + "customer/mobileCode.do";
	public static final String phoneNumberUpdate = server + "customer/phoneNumberUpdate.do";
	public static final String forgetPwd = server + "customer/forgetPwd.do";
	public static final String cityList = server + "customer/cityList.do";
	public static final String cityUpdate = server + "customer/cityUpdate.do";
	public static final String getCustomerBaseInfo = server + "customer/getCustomerBaseInfo.do";
	public static final String bindCustomerInfo = server + "customer/bindCustomerInfo.do";
	public static final String changeCustomerPsw = server + "customer/changeCustomerPsw.do";
	public static final String myDoExamHistory = server + "customer/myDoExamHistory.do";
	public static final String correct = server + "customer/correct.do";
	/**
	 * Lives under the app path rather than the customer path, though it is grouped with the
	 * account calls.
	 */
	public static final String checkVersion = server + "app/checkVersion.do";

	// 题库
	public static final String allSubjectInformation = server + "subject/allSubjectInformation.do";
	/**
	 * Question bank endpoints, all under the subject path.
	 */
	public static final String getSubjectUnderChapterInfo = server + "subject/getSubjectUnderChapterInfo.do";
	public static final String getSubjectRealExamInfo = server + "subject/getSubjectRealExamInfo.do";
	public static final String getSubjectPayExamInfo = server + "subject/getSubjectPayExamInfo.do";
	public static final String examQuestionType = server + "subject/examQuestionType.do";
	public static final String examPlan = server + "subject/examPlan.do";

	// 真题、押题的参数值
	public static final String realExam = "RealExam";
	/**
	 * realExam and payExam are plain parameter values, not URLs, so they carry no server prefix.
	 */
	public static final String payExam = "PayExam";

	// 考试
	public static final String makePaper = server + "exam/makePaper.do";
	public static final String continueDoExam = server + "exam/continueDoExam.do";
	public static final String submitPaper = server + "exam/submitPaper.do";
	public static final String tempSavePaper = server + "exam/tempSavePaper.do";
	public static final String markQuestions = server + "exam/markQuestions.do";
	public static final String errorExam = server + "exam/ErrorExam.do";
	public static final String markExam = server + "exam/MarkExam.do";
	public static final String getExamResultData = server + "exam/getExamResultData.do";
	public static final String examQuestionAnalysis = server + "exam/examQuestionAnalysis.do";
	public static final String errorAndMarkAnalysis = server + "exam/errorAndMarkAnalysis.do";
	public static final String removeCustomerCorrect = server + "exam/removeCustomerCorrect.do";
	public static final String analysis = server + "exam/analysis.do";

	// 支付
	public static final String getProductInfo = server + "pay/getProductInfo.do";
	public static final String getProductOrder = server + "pay/getProductOrder.do";
	public static final String payOrderSucess = server + "pay/payOrderSucess.do";
}
