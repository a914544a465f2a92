// 替身：题库 App 服务器的数据（真正的服务器不可得）。
// 开始时从 stubs/backend/seed.json 读入题库内容（科目、章节、试题、试卷、商品、城市、考试计划、版本、一个用户），
// 之后的用户、短信验证码、练习记录、错题、标记、纠错和订单都只保存在内存里，测试可直接读取这些公开字段。
package com.sydalor.backend;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Store {

	// ---------- 种子数据 ----------
	public String categoryId;
	public List<Subject> subjects;
	public List<City> cities;
	public List<User> users;
	public List<QuestionType> questionTypes;
	public List<Chapter> chapters;
	public List<Question> questions;
	public List<Paper> papers;
	public List<Product> products;
	public List<ExamPlan> examPlans;
	public AppVersion appVersion;

	// ---------- 运行中产生的数据 ----------
	/** 手机号 -> 最近发送的短信验证码 */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** 练习记录（试卷结果）id -> 记录，按生成顺序 */
	public final Map<String, Result> results = new LinkedHashMap<String, Result>();
	/** 订单 id -> 订单 */
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** 纠错与意见反馈 */
	public final List<Correction> corrections = new ArrayList<Correction>();
	/** 用户 id -> (试题 id -> 答错时的答案) */
	public final Map<String, Map<String, String>> errorBook = new HashMap<String, Map<String, String>>();
	/** 用户 id -> 标记的试题 id */
	public final Map<String, Set<String>> marks = new HashMap<String, Set<String>>();

	private long nextId = 10000;

	public static Store load(String path) throws IOException {
		return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.readValue(new File(path), Store.class);
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	/** 第一个满足条件的，没有时为 null */
	private static <T> T first(Collection<T> items, Predicate<T> test) {
		for (T t : items) {
			if (test.test(t)) {
				return t;
			}
		}
		return null;
	}

	public User user(String customerId) {
		return first(users, u -> u.customerId.equals(customerId));
	}

	/** 按登录名找用户：用户名、绑定的手机号或邮箱 */
	public User userByLogin(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		return first(users, u -> name.equals(u.userName) || name.equals(u.mobile) || name.equals(u.email));
	}

	public Question question(String id) {
		return first(questions, q -> q.id.equals(id));
	}

	public Paper paper(String id) {
		return first(papers, p -> p.id.equals(id));
	}

	public Product product(String id) {
		return first(products, p -> p.id.equals(id));
	}

	/** 科目中包含 kind（Chapter、RealExam、PayExam）内容的商品，没有则该内容免费 */
	public Product productFor(String subjectId, String kind) {
		return first(products, p -> p.subjectId.equals(subjectId) && p.covers.contains(kind));
	}

	/** 用户已付款的该商品订单 */
	public Order paidOrder(String customerId, Product product) {
		return first(orders.values(), o -> o.customerId.equals(customerId) && o.goodsId.equals(product.id) && "Paid".equals(o.state));
	}

	/** 内容是否还需购买 */
	public boolean locked(String customerId, String subjectId, String kind) {
		Product p = productFor(subjectId, kind);
		return p != null && paidOrder(customerId, p) == null;
	}

	public Map<String, String> errorBook(String customerId) {
		Map<String, String> book = errorBook.get(customerId);
		if (book == null) {
			book = new LinkedHashMap<String, String>();
			errorBook.put(customerId, book);
		}
		return book;
	}

	public Set<String> marks(String customerId) {
		Set<String> set = marks.get(customerId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			marks.put(customerId, set);
		}
		return set;
	}

	// ---------- 数据类 ----------

	public static class Subject {
		public String id, categoryId, subjectName, examStartTime, examEndTime, applyStartTime, applyEndTime;
	}

	public static class City {
		public String id, name;
	}

	public static class User {
		public String customerId, userName, passWord, mobile = "", email = "", qq = "";
		/** 所选地区，未选为 null */
		public String cityId;
	}

	public static class QuestionType {
		public String id, name, examQuestionType;
	}

	/** 章；其下的节也用此类（sections 为空） */
	public static class Chapter {
		public String id, subjectId, chapterName;
		public List<Chapter> sections = new ArrayList<Chapter>();
	}

	public static class Question {
		public String id, subjectId, chapterId, sectionId, examQuestionType, difficulty, knowledge, examQuestionTitle, answer, analysis;
		/** 选项 [名称, 内容]，问答题为空 */
		public List<List<String>> options = new ArrayList<List<String>>();
	}

	public static class Paper {
		public String id, subjectId, paperTitle, paperTime, endDate;
		/** RealExam（历年真题）或 PayExam（考前押题） */
		public String realOrPayExam;
		public List<String> questionIds;
		public List<Map<String, String>> paperCatalogVos;
	}

	public static class Product {
		public String id, productId, categoryId, subjectId, name, eduServiceType, serviceType, originalMoney, payMoney, serviceDay, mark;
		/** 购买后开放的内容：Chapter、RealExam、PayExam（只读入，不发给客户端） */
		@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
		public List<String> covers = new ArrayList<String>();
	}

	public static class ExamPlan {
		public String subjectId;
		public List<Map<String, String>> NationalExam, AppointExam;
	}

	public static class AppVersion {
		public String version, url, forced;
	}

	/** 一次练习（一张卷子）的记录 */
	public static class Result {
		public String id, customerId, subjectId, paperId, chapterId, sectionId, title;
		/** ChapterPaper、RealPaper、AutoPaper、PayPaper */
		public String paperResultType;
		/** 限时（秒），不限时为 "0" */
		public String paperTime;
		/** 客户端报来的计时（秒）：倒计时卷为剩余时间，其余为已用时间 */
		public String realTime = "0";
		public int recordLocation;
		public long startDate, lastDate, endDate;
		public boolean finished;
		public List<Sub> subs = new ArrayList<Sub>();
	}

	/** 卷中的一道题（id 即客户端的 resultsubId） */
	public static class Sub {
		public String id, questionId, answer = "";
	}

	public static class Order {
		public String id, customerId, goodsId, goodsType, payType, createSource, payMoney, payInfo, paySuccessInfo;
		/** Unpaid 或 Paid */
		public String state = "Unpaid";
		public long createDate, payDate;
	}

	public static class Correction {
		public String customerId, examQuestionId, correctionType, mark;
		public long createDate;
	}
}
