// 替身：题库 App 的服务器（真正的服务器不可得）。
// JDK com.sun.net.httpserver 小程序，只听 127.0.0.1（默认端口 18080），数据放在内存的 Store 中，
// 开始时从 stubs/backend/seed.json 读入。每个接口就是 GlobalProperty 中的路径；请求为表单 data（字符串值的 JSON 对象）、
// _pkey 和 key，key 按 App 的 MakeKeyUtils 校验。回答 {"c":..,"m":"..","data":..} 都由 Store 和请求算出。
// 启动：java ... com.sydalor.backend.Backend [端口]；测试中：Backend.start(端口)。
package com.sydalor.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.MD5Utils;
import com.sydalor.utils.MakeKeyUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	private static final String SEED = "stubs/backend/seed.json";
	private static final int PAGE_SIZE = 10;

	/** 服务器的全部数据，测试可直接读取 */
	public final Store store;
	private final HttpServer server;
	private final ObjectMapper json = new ObjectMapper();
	private final Random random = new Random();
	private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<String, Function<Map<String, String>, Map<String, Object>>>();

	private Backend(int port) throws IOException {
		store = Store.load(SEED);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		// 账户
		route(GlobalProperty.login, this::login);
		route(GlobalProperty.register, this::register);
		route(GlobalProperty.phoneNumber, this::phoneNumber);
		route(GlobalProperty.phoneNumberUpdate, this::phoneNumberUpdate);
		route(GlobalProperty.forgetPwd, this::forgetPwd);
		route(GlobalProperty.cityList, d -> reply(200, "", store.cities));
		route(GlobalProperty.cityUpdate, this::cityUpdate);
		route(GlobalProperty.getCustomerBaseInfo, this::getCustomerBaseInfo);
		route(GlobalProperty.bindCustomerInfo, this::bindCustomerInfo);
		route(GlobalProperty.changeCustomerPsw, this::changeCustomerPsw);
		route(GlobalProperty.myDoExamHistory, this::myDoExamHistory);
		route(GlobalProperty.correct, this::correct);
		route(GlobalProperty.checkVersion, this::checkVersion);
		// 题库
		route(GlobalProperty.allSubjectInformation, this::allSubjectInformation);
		route(GlobalProperty.getSubjectUnderChapterInfo, this::getSubjectUnderChapterInfo);
		route(GlobalProperty.getSubjectRealExamInfo, this::subjectPapers);
		route(GlobalProperty.getSubjectPayExamInfo, this::subjectPapers);
		route(GlobalProperty.examQuestionType, this::examQuestionType);
		route(GlobalProperty.examPlan, this::examPlan);
		// 考试
		route(GlobalProperty.makePaper, this::makePaper);
		route(GlobalProperty.continueDoExam, this::continueDoExam);
		route(GlobalProperty.tempSavePaper, d -> savePaper(d, false));
		route(GlobalProperty.submitPaper, d -> savePaper(d, true));
		route(GlobalProperty.markQuestions, this::markQuestions);
		route(GlobalProperty.errorExam, d -> chapterTree(d, "chapterList", store.errorBook(d.get("customerId")).keySet()));
		route(GlobalProperty.markExam, d -> chapterTree(d, "marklist", store.marks(d.get("customerId"))));
		route(GlobalProperty.getExamResultData, this::getExamResultData);
		route(GlobalProperty.examQuestionAnalysis, this::examQuestionAnalysis);
		route(GlobalProperty.errorAndMarkAnalysis, this::errorAndMarkAnalysis);
		route(GlobalProperty.removeCustomerCorrect, this::removeCustomerCorrect);
		route(GlobalProperty.analysis, this::analysis);
		// 支付
		route(GlobalProperty.getProductInfo, this::getProductInfo);
		route(GlobalProperty.getProductOrder, this::getProductOrder);
		route(GlobalProperty.payOrderSucess, this::payOrderSucess);
		server.start();
	}

	/** 在 127.0.0.1:port 启动并返回服务器 */
	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("backend stand-in listening on 127.0.0.1:" + port);
	}

	// ---------- HTTP ----------

	private void route(String url, Function<Map<String, String>, Map<String, Object>> handler) {
		routes.put(URI.create(url).getPath(), handler);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Function<Map<String, String>, Map<String, Object>> handler = routes.get(exchange.getRequestURI().getPath());
		if (handler == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Map<String, Object> reply;
		try {
			// data 中的参数按文档顺序
			Map<String, String> data = new LinkedHashMap<String, String>();
			Iterator<Map.Entry<String, JsonNode>> fields = json.readTree(form.get("data")).fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				data.put(field.getKey(), field.getValue().asText());
			}
			if (!GlobalProperty._pkey.equals(form.get("_pkey")) || !MakeKeyUtils.makeKey(data).equals(form.get("key"))) {
				reply = reply(401, "key 错误", "");
			} else {
				// App 把空值发成 "null"
				data.values().removeIf("null"::equals);
				synchronized (store) {
					reply = handler.apply(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = reply(500, "参数不合法", "");
		}
		byte[] body = json.writeValueAsBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, Object> reply(int c, String m, Object data) {
		return obj("c", c, "m", m, "data", data);
	}

	private static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	// ---------- 账户 ----------

	private Map<String, Object> login(Map<String, String> d) {
		Store.User u = store.userByLogin(d.get("userName"));
		if (u == null) {
			return reply(201, "用户不存在", "");
		}
		if (!u.passWord.equals(d.get("passWord"))) {
			return reply(202, "密码错误", "");
		}
		return reply(200, "登录成功", obj("customerId", u.customerId));
	}

	private Map<String, Object> register(Map<String, String> d) {
		String userName = d.get("userName");
		if (store.userByLogin(userName) != null) {
			return reply(201, "用户已存在", "");
		}
		Store.User u = new Store.User();
		u.customerId = store.newId();
		u.userName = userName;
		u.passWord = d.get("passWord");
		if (userName.matches("\\d{11}")) {
			u.mobile = userName;
		} else if (userName.contains("@")) {
			u.email = userName;
		}
		store.users.add(u);
		return reply(200, "注册成功", "");
	}

	/** 绑定手机用的验证码 */
	private Map<String, Object> phoneNumber(Map<String, String> d) {
		String phone = d.get("phoneNumber");
		if (store.userByLogin(phone) != null) {
			return reply(201, "该手机号已被使用", "");
		}
		sendCode(phone);
		return reply(200, "验证码已发送", "");
	}

	/** 找回密码用的验证码 */
	private Map<String, Object> phoneNumberUpdate(Map<String, String> d) {
		String phone = d.get("phoneNumber");
		if (phone == null || !phone.matches("\\d{11}")) {
			return reply(500, "参数不合法", "");
		}
		if (store.userByLogin(phone) == null) {
			return reply(201, "该手机号未注册", "");
		}
		sendCode(phone);
		return reply(200, "发送成功", "");
	}

	/** “发短信”：验证码只记在 store.smsCodes 中 */
	private void sendCode(String phone) {
		store.smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
	}

	private Map<String, Object> forgetPwd(Map<String, String> d) {
		String phone = d.get("userName");
		Store.User u = store.userByLogin(phone);
		if (u == null) {
			return reply(203, "用户不存在", "");
		}
		if (!d.getOrDefault("phoneCode", "").equals(store.smsCodes.get(phone))) {
			return reply(202, "手机验证码错误", "");
		}
		store.smsCodes.remove(phone);
		u.passWord = d.get("passWord");
		return reply(200, "修改成功", "");
	}

	private Map<String, Object> cityUpdate(Map<String, String> d) {
		Store.User u = store.user(d.get("customerId"));
		if (u == null) {
			return reply(201, "用户不存在", "");
		}
		for (Store.City city : store.cities) {
			if (city.id.equals(d.get("cityId"))) {
				u.cityId = city.id;
				return reply(200, "保存成功", "");
			}
		}
		return reply(202, "地区不存在", "");
	}

	private Map<String, Object> getCustomerBaseInfo(Map<String, String> d) {
		Store.User u = store.user(d.get("customerId"));
		if (u == null) {
			return reply(201, "用户不存在", "");
		}
		return reply(200, "", obj("mobile", u.mobile, "email", u.email, "qq", u.qq));
	}

	private Map<String, Object> bindCustomerInfo(Map<String, String> d) {
		Store.User u = store.user(d.get("customerId"));
		if (u == null) {
			return reply(201, "用户不存在", "");
		}
		String mobile = d.getOrDefault("mobile", "");
		String email = d.getOrDefault("email", "");
		if (!mobile.isEmpty() && !mobile.equals(u.mobile)) {
			if (store.userByLogin(mobile) != null) {
				return reply(205, "手机号已存在", "");
			}
			if (!d.getOrDefault("phoneCode", "").equals(store.smsCodes.get(mobile))) {
				return reply(202, "手机验证码错误", "");
			}
			store.smsCodes.remove(mobile);
		}
		if (!email.isEmpty() && !email.equals(u.email) && store.userByLogin(email) != null) {
			return reply(206, "邮箱已存在", "");
		}
		u.mobile = mobile;
		u.email = email;
		u.qq = d.getOrDefault("qq", "");
		return reply(200, "修改成功", "");
	}

	private Map<String, Object> changeCustomerPsw(Map<String, String> d) {
		Store.User u = store.user(d.get("customerId"));
		if (u == null) {
			return reply(201, "用户不存在", "");
		}
		if (!u.passWord.equals(d.get("oldpsw"))) {
			return reply(202, "原密码错误", "");
		}
		u.passWord = d.get("newpsw");
		return reply(200, "修改成功", "");
	}

	/** 练习记录，新的在前，每页 10 条 */
	private Map<String, Object> myDoExamHistory(Map<String, String> d) {
		List<Store.Result> mine = new ArrayList<Store.Result>();
		for (Store.Result r : store.results.values()) {
			if (r.customerId.equals(d.get("customerId")) && r.subjectId.equals(d.get("subjectId"))) {
				mine.add(0, r);
			}
		}
		int from = (Integer.parseInt(d.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
		List<Object> page = new ArrayList<Object>();
		for (Store.Result r : mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE_SIZE, mine.size()))) {
			page.add(obj("paperId", r.id, "paperTitle", r.title, "startDate", String.valueOf(r.startDate),
					"finishExamTotal", String.valueOf(answeredCount(r)), "totalNum", String.valueOf(r.subs.size()),
					"isFinish", r.finished ? "Yes" : "No", "paperResultType", r.paperResultType, "customerId", r.customerId,
					"subjectId", r.subjectId, "paperTime", r.paperTime, "realTime", r.realTime, "score", String.valueOf(score(r))));
		}
		return reply(200, "", obj("doHistory", page, "pageSize", String.valueOf(PAGE_SIZE)));
	}

	/** 纠错与意见反馈（examQuestionId 为 -1） */
	private Map<String, Object> correct(Map<String, String> d) {
		if (store.user(d.get("customerId")) == null) {
			return reply(201, "用户不存在", "");
		}
		Store.Correction c = new Store.Correction();
		c.customerId = d.get("customerId");
		c.examQuestionId = d.get("examQuestionId");
		c.correctionType = d.get("correctionType");
		c.mark = d.get("mark");
		c.createDate = System.currentTimeMillis();
		store.corrections.add(c);
		return reply(200, "发送成功", "");
	}

	/** 版本检查：url 在最外层 */
	private Map<String, Object> checkVersion(Map<String, String> d) {
		Map<String, Object> reply;
		if (compareVersion(store.appVersion.version, d.getOrDefault("version", "")) > 0) {
			reply = "Yes".equals(store.appVersion.forced) ? reply(202, "必须更新到新版本", "") : reply(201, "有新版本", "");
		} else {
			reply = reply(200, "当前为最新版本", "");
		}
		reply.put("url", store.appVersion.url);
		return reply;
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = part(x, i) - part(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}

	// ---------- 题库 ----------

	private Map<String, Object> allSubjectInformation(Map<String, String> d) {
		Store.User u = store.user(d.get("customerId"));
		if (u == null) {
			return reply(201, "用户不存在", new ArrayList<Object>());
		}
		if (u.cityId == null) {
			return reply(205, "请选择地区", new ArrayList<Object>());
		}
		List<Store.Subject> list = new ArrayList<Store.Subject>();
		for (Store.Subject s : store.subjects) {
			if (s.categoryId.equals(d.getOrDefault("categoryId", store.categoryId))) {
				list.add(s);
			}
		}
		return reply(200, "", list);
	}

	/** 章节树，带题数与做过的题数 */
	private Map<String, Object> getSubjectUnderChapterInfo(Map<String, String> d) {
		String customerId = d.get("customerId"), subjectId = d.get("subjectId");
		Set<String> done = answeredQuestions(customerId, false);
		List<Object> list = new ArrayList<Object>();
		for (Store.Chapter c : store.chapters) {
			if (!c.subjectId.equals(subjectId)) {
				continue;
			}
			List<Object> sections = new ArrayList<Object>();
			for (Store.Chapter s : c.sections) {
				sections.add(chapterNode(s, c.id, "No", "Yes", null, done, subjectId, sections.size() + 1));
			}
			list.add(chapterNode(c, "0", "Yes", sections.isEmpty() ? "Yes" : "No", sections.isEmpty() ? null : sections, done, subjectId, list.size() + 1));
		}
		boolean locked = store.locked(customerId, subjectId, "Chapter");
		return reply(200, "", obj("code", locked ? "1" : "0", "edu", locked ? store.productFor(subjectId, "Chapter") : null, "list", list));
	}

	private Map<String, Object> chapterNode(Store.Chapter c, String pId, String bool, String isLeaf, List<Object> subChapters,
			Set<String> done, String subjectId, int sequence) {
		int total = 0, doneTotal = 0;
		for (Store.Question q : store.questions) {
			if (c.id.equals("Yes".equals(bool) ? q.chapterId : q.sectionId)) {
				total++;
				doneTotal += done.contains(q.id) ? 1 : 0;
			}
		}
		return obj("id", c.id, "pId", pId, "chapterName", c.chapterName, "examTotal", total, "doExamTotal", doneTotal, "bool", bool,
				"isLeaf", isLeaf, "subChapters", subChapters, "subjectId", subjectId, "sequence", String.valueOf(sequence));
	}

	/** 历年真题（realOrPayExam=RealExam，id 为数字）与考前押题（PayExam，id 为字符串） */
	private Map<String, Object> subjectPapers(Map<String, String> d) {
		String customerId = d.get("customerId"), subjectId = d.get("subjectId"), kind = d.get("realOrPayExam");
		Store.Product product = store.productFor(subjectId, kind);
		boolean locked = store.locked(customerId, subjectId, kind);
		List<Object> list = new ArrayList<Object>();
		for (Store.Paper p : store.papers) {
			if (p.subjectId.equals(subjectId) && p.realOrPayExam.equals(kind)) {
				list.add(obj("id", GlobalProperty.realExam.equals(kind) ? (Object) Integer.valueOf(p.id) : p.id, "paperTitle", p.paperTitle,
						"endDate", p.endDate, "isFree", product == null ? "Yes" : "No",
						"originalMoney", product == null ? "0" : product.originalMoney, "payMoney", product == null ? "0" : product.payMoney));
			}
		}
		Map<String, Object> data = obj("code", locked ? "1" : "0", "edu", locked ? product : null, "list", list);
		if (GlobalProperty.payExam.equals(kind)) {
			Store.Order paid = product == null ? null : store.paidOrder(customerId, product);
			data.put("customerGoods", paid == null ? null : obj("id", paid.id, "customerId", customerId, "goodsId", product.id,
					"goodsType", paid.goodsType, "orderId", paid.id, "orderRecordId", paid.id, "subjectId", subjectId,
					"categoryId", product.categoryId, "startDate", String.valueOf(paid.payDate),
					"endDate", String.valueOf(paid.payDate + Long.parseLong(product.serviceDay) * 86400000L),
					"serviceState", "Normal", "operationTime", String.valueOf(paid.payDate)));
		}
		return reply(200, "", data);
	}

	/** 科目中出现的题型（组卷的条件） */
	private Map<String, Object> examQuestionType(Map<String, String> d) {
		List<Object> list = new ArrayList<Object>();
		for (Store.QuestionType t : store.questionTypes) {
			for (Store.Question q : store.questions) {
				if (q.subjectId.equals(d.get("subjectId")) && q.examQuestionType.equals(t.examQuestionType)) {
					list.add(obj("id", t.id, "name", t.name, "examQuestionType", t.examQuestionType));
					break;
				}
			}
		}
		return reply(200, "", list);
	}

	private Map<String, Object> examPlan(Map<String, String> d) {
		for (Store.ExamPlan plan : store.examPlans) {
			if (plan.subjectId.equals(d.get("subjectId"))) {
				return reply(200, "", obj("NationalExam", plan.NationalExam, "AppointExam", plan.AppointExam));
			}
		}
		return reply(201, "暂无考试计划", "");
	}

	// ---------- 考试 ----------

	/**
	 * 组卷：type 1 章节练习（chapterId、sectionId），2 历年真题 / 4 考前押题（paperId），
	 * 3 智能组卷（terms = 题型_ _难度_ _错题_ _题数），5 章节错题练习；生成练习记录并返回试题
	 */
	private Map<String, Object> makePaper(Map<String, String> d) {
		String customerId = d.get("customerId"), subjectId = d.get("subjectId");
		String chapterId = d.get("chapterId"), sectionId = d.get("sectionId");
		if (store.user(customerId) == null) {
			return reply(201, "用户不存在", new ArrayList<Object>());
		}
		Store.Result r = new Store.Result();
		List<Store.Question> questions = new ArrayList<Store.Question>();
		String access = "Chapter";
		Store.Paper paper = null;
		switch (Integer.parseInt(d.get("type"))) {
		case 1:
		case 5:
			Set<String> errors = store.errorBook(customerId).keySet();
			for (Store.Question q : store.questions) {
				if (q.subjectId.equals(subjectId) && q.chapterId.equals(chapterId) && (sectionId == null || q.sectionId.equals(sectionId))
						&& ("1".equals(d.get("type")) || errors.contains(q.id))) {
					questions.add(q);
				}
			}
			r.paperResultType = "ChapterPaper";
			r.title = "1".equals(d.get("type")) ? "章节练习" : "错题练习";
			for (Store.Chapter c : store.chapters) {
				if (c.id.equals(chapterId)) {
					r.title = c.chapterName;
					for (Store.Chapter s : c.sections) {
						r.title = s.id.equals(sectionId) ? c.chapterName + " " + s.chapterName : r.title;
					}
				}
			}
			break;
		case 2:
		case 4:
			paper = store.paper(d.getOrDefault("paperId", ""));
			if (paper != null && paper.subjectId.equals(subjectId)) {
				for (String id : paper.questionIds) {
					questions.add(store.question(id));
				}
				access = paper.realOrPayExam;
				r.paperId = paper.id;
				r.title = paper.paperTitle;
				r.paperTime = paper.paperTime;
			}
			r.paperResultType = "2".equals(d.get("type")) ? "RealPaper" : "PayPaper";
			break;
		case 3:
			questions = autoPaper(customerId, subjectId, d.getOrDefault("terms", "0__0__0__30"));
			r.paperResultType = "AutoPaper";
			r.title = "智能组卷";
			break;
		}
		if (store.locked(customerId, subjectId, access)) {
			return reply(203, "请先购买", new ArrayList<Object>());
		}
		if (questions.isEmpty()) {
			return reply(201, "没有试题", new ArrayList<Object>());
		}
		r.id = store.newId();
		r.customerId = customerId;
		r.subjectId = subjectId;
		r.chapterId = chapterId;
		r.sectionId = sectionId;
		r.paperTime = r.paperTime == null ? "0" : r.paperTime;
		r.startDate = r.lastDate = System.currentTimeMillis();
		for (Store.Question q : questions) {
			Store.Sub s = new Store.Sub();
			s.id = store.newId();
			s.questionId = q.id;
			r.subs.add(s);
		}
		store.results.put(r.id, r);
		Map<String, Object> reply = reply(200, "", questionList(r));
		reply.put("paperResultId", r.id);
		reply.put("paperTime", r.paperTime);
		if (paper != null && paper.paperCatalogVos != null) {
			reply.put("paperCatalogVos", paper.paperCatalogVos);
		}
		return reply;
	}

	/** 智能组卷：题型代码（0 不限，见 questionTypes）、难度（0 不限，1-3），可选几个，以 _ 分隔；错题（0 不限，1 只要我的错题，2 只要没做过的题）、题数 */
	private List<Store.Question> autoPaper(String customerId, String subjectId, String terms) {
		String[] t = terms.split("__");
		List<String> typeCodes = Arrays.asList(t[0].split("_")), difficulties = Arrays.asList(t[1].split("_"));
		String error = t[2].replace("_", "");
		int count = Integer.parseInt(t[3].replace("_", ""));
		Set<String> types = new HashSet<String>();
		for (Store.QuestionType qt : store.questionTypes) {
			if (typeCodes.contains(qt.id)) {
				types.add(qt.examQuestionType);
			}
		}
		Set<String> errors = store.errorBook(customerId).keySet();
		Set<String> done = answeredQuestions(customerId, true);
		List<Store.Question> list = new ArrayList<Store.Question>();
		for (Store.Question q : store.questions) {
			if (list.size() < count && q.subjectId.equals(subjectId)
					&& (typeCodes.contains("0") || types.contains(q.examQuestionType))
					&& (difficulties.contains("0") || difficulties.contains(q.difficulty))
					&& ("0".equals(error) || ("1".equals(error) ? errors.contains(q.id) : !done.contains(q.id)))) {
				list.add(q);
			}
		}
		return list;
	}

	/** 用户答过的题（finishedOnly 时只算交了卷的） */
	private Set<String> answeredQuestions(String customerId, boolean finishedOnly) {
		Set<String> done = new HashSet<String>();
		for (Store.Result r : store.results.values()) {
			if (r.customerId.equals(customerId) && (r.finished || !finishedOnly)) {
				for (Store.Sub s : r.subs) {
					if (!s.answer.isEmpty()) {
						done.add(s.questionId);
					}
				}
			}
		}
		return done;
	}

	/** 一份试卷中答了的题数 */
	private static int answeredCount(Store.Result r) {
		int answered = 0;
		for (Store.Sub s : r.subs) {
			answered += s.answer.isEmpty() ? 0 : 1;
		}
		return answered;
	}

	private List<Object> questionList(Store.Result r) {
		List<Object> list = new ArrayList<Object>();
		for (Store.Sub s : r.subs) {
			Store.Question q = store.question(s.questionId);
			List<Object> options = new ArrayList<Object>();
			for (List<String> o : q.options) {
				options.add(obj("id", q.id + o.get(0), "examQuestionId", q.id, "examQuestionOptionName", o.get(0),
						"examQuestionOptionTitle", o.get(1), "imgUrl", ""));
			}
			list.add(obj("id", s.id, "examQuestionid", q.id, "examQuestionType", q.examQuestionType, "examQuestionTitle", q.examQuestionTitle,
					"imgUrl", "", "material", "", "materialType", "", "options", options, "answer", q.answer, "analysis", q.analysis,
					"analysisImg", "", "knowledge", q.knowledge, "errorRate", errorRate(q.id), "markId", markId(r.customerId, q.id),
					"customerAnswer", s.answer, "paperResultType", r.paperResultType, "customerPaperResultId", r.id,
					"paperId", orEmpty(r.paperId), "paperTime", r.paperTime, "realTime", r.realTime));
		}
		return list;
	}

	/** 所有交过的卷中此题答错的百分比 */
	private String errorRate(String questionId) {
		int answered = 0, wrong = 0;
		for (Store.Result r : store.results.values()) {
			for (Store.Sub s : r.subs) {
				if (r.finished && s.questionId.equals(questionId) && !s.answer.isEmpty()) {
					answered++;
					wrong += "Right".equals(grade(store.question(questionId), s.answer)) ? 0 : 1;
				}
			}
		}
		return String.valueOf(answered == 0 ? 0 : wrong * 100 / answered);
	}

	private String markId(String customerId, String questionId) {
		return store.marks(customerId).contains(questionId) ? "1" : "-1";
	}

	/** Right、Error 或 Unfinished（没答）；选择题不计字母顺序 */
	private static String grade(Store.Question q, String answer) {
		if (answer == null || answer.isEmpty()) {
			return "Unfinished";
		}
		return sortedLetters(answer.trim()).equals(sortedLetters(q.answer.trim())) ? "Right" : "Error";
	}

	private static String sortedLetters(String s) {
		char[] chars = s.toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	/** 答对的题数 */
	private int rightNum(Store.Result r) {
		int right = 0;
		for (Store.Sub s : r.subs) {
			right += "Right".equals(grade(store.question(s.questionId), s.answer)) ? 1 : 0;
		}
		return right;
	}

	/** 百分制得分 */
	private int score(Store.Result r) {
		return rightNum(r) * 100 / r.subs.size();
	}

	/** 继续做题：paperId 为练习记录 id，-1 表示最近一次未交的卷 */
	private Map<String, Object> continueDoExam(Map<String, String> d) {
		String customerId = d.get("customerId");
		Store.Result r = null;
		if ("-1".equals(d.get("paperId"))) {
			for (Store.Result x : store.results.values()) {
				if (x.customerId.equals(customerId) && x.subjectId.equals(d.get("subjectId")) && !x.finished && (r == null || x.lastDate >= r.lastDate)) {
					r = x;
				}
			}
		} else {
			r = store.results.get(d.getOrDefault("paperId", ""));
		}
		if (r == null || r.finished || !r.customerId.equals(customerId)) {
			return reply(201, "没有保存过的试卷", "");
		}
		return reply(200, "", obj("paperResult", questionList(r), "paperResultId", r.id, "paperResultType", r.paperResultType,
				"paperTime", r.paperTime, "realTime", r.realTime, "recordLocation", r.recordLocation));
	}

	/** 暂存（保留答案、计时、位置）或交卷（判分，答错的进错题本） */
	private Map<String, Object> savePaper(Map<String, String> d, boolean submit) {
		Store.Result r = store.results.get(d.getOrDefault("resultId", ""));
		if (r == null || !r.customerId.equals(d.get("customerId"))) {
			return reply(201, "试卷不存在", "");
		}
		if (r.finished) {
			return reply(202, "试卷已经交过", "");
		}
		Map<String, String> answers = new HashMap<String, String>();
		try {
			for (JsonNode a : json.readTree(d.getOrDefault("answers", "[]"))) {
				answers.put(a.path("resultsubId").asText(), a.path("answer").asText());
			}
		} catch (IOException e) {
			return reply(500, "参数不合法", "");
		}
		for (Store.Sub s : r.subs) {
			s.answer = answers.getOrDefault(s.id, "");
		}
		r.realTime = String.valueOf(Long.parseLong(d.getOrDefault("realTime", "0")));
		r.recordLocation = Integer.parseInt(d.getOrDefault("recordLocation", "0"));
		r.lastDate = System.currentTimeMillis();
		if (submit) {
			r.finished = true;
			r.endDate = r.lastDate;
			for (Store.Sub s : r.subs) {
				if ("Error".equals(grade(store.question(s.questionId), s.answer))) {
					store.errorBook(r.customerId).put(s.questionId, s.answer);
				}
			}
		}
		return reply(200, submit ? "交卷成功" : "保存成功", obj("resultId", r.id));
	}

	/** mark 为 1 标记，-1 取消 */
	private Map<String, Object> markQuestions(Map<String, String> d) {
		if (store.user(d.get("customerId")) == null || store.question(d.getOrDefault("examQuestionId", "")) == null) {
			return reply(201, "参数不合法", "");
		}
		if ("1".equals(d.get("mark"))) {
			store.marks(d.get("customerId")).add(d.get("examQuestionId"));
			return reply(200, "标记成功", "");
		}
		store.marks(d.get("customerId")).remove(d.get("examQuestionId"));
		return reply(200, "取消标记成功", "");
	}

	/** 错题本（chapterList）或我的标记（marklist）的章节树，带题数 */
	private Map<String, Object> chapterTree(Map<String, String> d, String key, Set<String> questionIds) {
		List<Object> list = new ArrayList<Object>();
		for (Store.Chapter c : store.chapters) {
			if (!c.subjectId.equals(d.get("subjectId"))) {
				continue;
			}
			List<Object> sections = new ArrayList<Object>();
			for (Store.Chapter s : c.sections) {
				int size = count(questionIds, null, s.id);
				if (size > 0) {
					sections.add(obj("chapterId", s.id, "chapterName", s.chapterName, "pid", c.id, "size", String.valueOf(size),
							"isLeaf", "Yes", "bool", "No", "subExamQuestions", null));
				}
			}
			int size = count(questionIds, c.id, null);
			if (size > 0) {
				list.add(obj("chapterId", c.id, "chapterName", c.chapterName, "pid", "0", "size", String.valueOf(size),
						"isLeaf", sections.isEmpty() ? "Yes" : "No", "bool", "Yes", "subExamQuestions", sections.isEmpty() ? null : sections));
			}
		}
		return reply(200, "", obj(key, list));
	}

	private int count(Set<String> questionIds, String chapterId, String sectionId) {
		int n = 0;
		for (String id : questionIds) {
			Store.Question q = store.question(id);
			n += (chapterId == null || chapterId.equals(q.chapterId)) && (sectionId == null || sectionId.equals(q.sectionId)) ? 1 : 0;
		}
		return n;
	}

	/** 成绩：对题数、总题数、交卷时间、用时（倒计时卷为限时减剩余时间）和各知识点 */
	private Map<String, Object> getExamResultData(Map<String, String> d) {
		Store.Result r = store.results.get(d.getOrDefault("resultId", ""));
		if (r == null || !r.customerId.equals(d.get("customerId"))) {
			return reply(201, "没有成绩", "");
		}
		long realTime = Long.parseLong(r.realTime);
		if ("RealPaper".equals(r.paperResultType) || "PayPaper".equals(r.paperResultType)) {
			realTime = Math.max(0, Long.parseLong(r.paperTime) - realTime);
		}
		Map<String, Map<String, Object>> knowledges = new LinkedHashMap<String, Map<String, Object>>();
		for (Store.Sub s : r.subs) {
			Store.Question q = store.question(s.questionId);
			Map<String, Object> k = knowledges.get(q.knowledge);
			if (k == null) {
				k = obj("knowledge", q.knowledge, "rightNum", 0, "totalNum", 0);
				knowledges.put(q.knowledge, k);
			}
			k.put("rightNum", (Integer) k.get("rightNum") + ("Right".equals(grade(q, s.answer)) ? 1 : 0));
			k.put("totalNum", (Integer) k.get("totalNum") + 1);
		}
		Map<String, Object> paper = obj("id", r.id, "customerId", r.customerId, "paperId", orEmpty(r.paperId), "chapterId", orEmpty(r.chapterId),
				"paperResultType", r.paperResultType, "rightNum", String.valueOf(rightNum(r)), "totalNum", String.valueOf(r.subs.size()),
				"startDate", String.valueOf(r.startDate), "lastDate", String.valueOf(r.lastDate), "endDate", String.valueOf(r.endDate),
				"realTime", String.valueOf(realTime), "paperTime", r.paperTime, "isFinish", r.finished ? "Yes" : "No",
				"score", String.valueOf(score(r)), "paperScore", "100");
		return reply(200, "", obj("paper", paper, "knowledges", new ArrayList<Object>(knowledges.values())));
	}

	/** 一张卷的解析 */
	private Map<String, Object> examQuestionAnalysis(Map<String, String> d) {
		Store.Result r = store.results.get(d.getOrDefault("resultId", ""));
		List<Object> list = new ArrayList<Object>();
		if (r == null || !r.customerId.equals(d.get("customerId"))) {
			return analysisReply(201, "没有解析", list);
		}
		for (Store.Sub s : r.subs) {
			list.add(analysisItem(s.id, store.question(s.questionId), s.answer, r.customerId, list.size() + 1, r.subs.size()));
		}
		return analysisReply(200, "", list);
	}

	/** 错题本（type 5）或标记（type 6）中某章 / 某节的题的解析 */
	private Map<String, Object> errorAndMarkAnalysis(Map<String, String> d) {
		String customerId = d.get("customerId");
		Map<String, String> book = store.errorBook(customerId);
		List<String> ids = new ArrayList<String>("5".equals(d.get("type")) ? book.keySet() : store.marks(customerId));
		List<Store.Question> questions = new ArrayList<Store.Question>();
		for (String id : ids) {
			Store.Question q = store.question(id);
			if (q.subjectId.equals(d.get("subjectId")) && q.chapterId.equals(d.get("chapterId"))
					&& (d.get("sectionId") == null || q.sectionId.equals(d.get("sectionId")))) {
				questions.add(q);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Store.Question q : questions) {
			String answer = "5".equals(d.get("type")) ? book.get(q.id) : lastAnswer(customerId, q.id);
			list.add(analysisItem(q.id, q, answer, customerId, list.size() + 1, questions.size()));
		}
		return analysisReply(200, "", list);
	}

	/** 用户在交过的卷中对此题最近的答案 */
	private String lastAnswer(String customerId, String questionId) {
		String answer = "";
		for (Store.Result r : store.results.values()) {
			for (Store.Sub s : r.subs) {
				if (r.finished && r.customerId.equals(customerId) && s.questionId.equals(questionId) && !s.answer.isEmpty()) {
					answer = s.answer;
				}
			}
		}
		return answer;
	}

	private Map<String, Object> analysisItem(String id, Store.Question q, String answer, String customerId, int pageNo, int total) {
		List<Object> vos = new ArrayList<Object>();
		for (List<String> o : q.options) {
			vos.add(obj("examQuestionOptionName", o.get(0), "examQuestionOptionTitle", o.get(1), "optionImgUrl", ""));
		}
		return obj("id", id, "examQuestionId", q.id, "examQuestionType", q.examQuestionType, "examQuestionTitle", q.examQuestionTitle,
				"imgUrl", "", "material", "", "materialType", "", "answer", q.answer, "customerAnswer", answer, "result", grade(q, answer),
				"knowledge", q.knowledge, "analysis", q.analysis, "analysisImg", "", "errorRate", errorRate(q.id),
				"markId", markId(customerId, q.id), "vos", vos, "pageNo", String.valueOf(pageNo), "parentId", "", "total", String.valueOf(total));
	}

	private static Map<String, Object> analysisReply(int c, String m, List<Object> list) {
		Map<String, Object> reply = reply(c, m, list);
		reply.put("privateEdu", "");
		return reply;
	}

	/** 移出错题本 */
	private Map<String, Object> removeCustomerCorrect(Map<String, String> d) {
		if (store.errorBook(d.get("customerId")).remove(d.getOrDefault("examQuestionId", "")) == null) {
			return reply(201, "错题本中没有此题", "");
		}
		return reply(200, "移除成功", "");
	}

	/** 学习统计：章节练习与智能组卷、历年真题、考前押题各自做过的题数和正确率，total 为答对的总题数 */
	private Map<String, Object> analysis(Map<String, String> d) {
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		for (String kind : Arrays.asList("noRealNoPay", "Real", "Pay")) {
			counts.put(kind, new int[2]);
		}
		for (Store.Result r : store.results.values()) {
			if (!r.finished || !r.customerId.equals(d.get("customerId")) || !r.subjectId.equals(d.get("subjectId"))) {
				continue;
			}
			int[] c = counts.get("RealPaper".equals(r.paperResultType) ? "Real" : "PayPaper".equals(r.paperResultType) ? "Pay" : "noRealNoPay");
			c[0] += answeredCount(r);
			c[1] += rightNum(r);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		int total = 0;
		for (Map.Entry<String, int[]> e : counts.entrySet()) {
			int[] c = e.getValue();
			String rate = String.valueOf(c[0] == 0 ? 0 : c[1] * 100 / c[0]);
			total += c[1];
			data.put(e.getKey() + "Num", String.valueOf(c[0]));
			data.put(e.getKey() + "NumRight", String.valueOf(c[1]));
			data.put(e.getKey() + "NumRightRate", rate);
		}
		data.put("total", String.valueOf(total));
		return reply(200, "", data);
	}

	// ---------- 支付 ----------

	private Map<String, Object> getProductInfo(Map<String, String> d) {
		Store.Product p = store.product(d.containsKey("courseId") ? d.get("courseId") : d.getOrDefault("privateeduId", ""));
		if (p == null) {
			return reply(201, "商品不存在", "");
		}
		return reply(200, "", p);
	}

	/** 下单：payInfo 为交给支付宝 PayTask.pay 的订单串（微信为 appId=..&partnerId=.. 形式） */
	private Map<String, Object> getProductOrder(Map<String, String> d) {
		Store.Product p = store.product(d.getOrDefault("goodsId", ""));
		if (store.user(d.get("customerId")) == null || p == null) {
			return reply(201, "商品不存在", "");
		}
		Store.Order o = new Store.Order();
		o.id = store.newId();
		o.customerId = d.get("customerId");
		o.goodsId = p.id;
		o.goodsType = d.get("goodsType");
		o.payType = d.get("payType");
		o.createSource = d.get("createSource");
		o.payMoney = p.payMoney;
		o.createDate = System.currentTimeMillis();
		if ("WeiXin".equals(o.payType)) {
			String order = "appId=sydalor&partnerId=sydalor&prepayId=" + o.id + "&packageValue=WXPay&nonceStr=" + o.id + "&timeStamp=" + o.createDate / 1000;
			o.payInfo = order + "&sign=" + MD5Utils.encrypt(order, GlobalProperty.salt);
		} else {
			String order = "partner=\"sydalor\"&out_trade_no=\"" + o.id + "\"&subject=\"" + p.name + "\"&total_fee=\"" + p.payMoney
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			o.payInfo = order + "&sign_type=\"MD5\"&sign=\"" + MD5Utils.encrypt(order, GlobalProperty.salt) + "\"";
		}
		store.orders.put(o.id, o);
		return reply(200, "下单成功", obj("payInfo", o.payInfo, "orderId", o.id));
	}

	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(.*?)\\}");
	private static final Pattern TRADE_NO = Pattern.compile("out_trade_no=\"?(\\w+)");

	/** 支付结果：paySuccessInfo 为支付宝的结果串，resultStatus 9000 且其中的订单号是该用户的订单时才算付款 */
	private Map<String, Object> payOrderSucess(Map<String, String> d) {
		String info = d.getOrDefault("paySuccessInfo", "");
		Matcher status = STATUS.matcher(info), tradeNo = TRADE_NO.matcher(info);
		Store.Order o = tradeNo.find() ? store.orders.get(tradeNo.group(1)) : null;
		if (!status.find() || !"9000".equals(status.group(1)) || o == null || !o.customerId.equals(d.get("customerId"))) {
			return reply(201, "支付没有完成", "");
		}
		o.state = "Paid";
		o.payDate = System.currentTimeMillis();
		o.paySuccessInfo = info;
		return reply(200, "购买成功", "");
	}
}
