/*
 * Part of the stand-in for the app's API server (see ApiServer): the in-memory state loaded from
 * /apiserver/seed.json and one method per ApiRequest path, each computing its answer from the
 * state and the request. Every answer has result_code (0 = success) and result_msg.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.*;

final class ApiState {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final int PAGE_SIZE = 10;
	static final String[] USER_TEXTS = {"user_name", "portrait", "notice", "desc", "id_card", "family_address"};

	/** A refused request: its code and Chinese message become result_code / result_msg. */
	@SuppressWarnings("serial")
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final class Part {
		final String name, filename;
		final byte[] data;

		Part(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}
	}

	/** The request's parameters (query, form or multipart text fields) and uploaded files. */
	static final class Req {
		final Map<String, String> fields = new HashMap<String, String>();
		final List<Part> files = new ArrayList<Part>();

		void add(String k, String v) {
			if (!fields.containsKey(k)) fields.put(k, v);
		}

		String s(String k) {
			return fields.containsKey(k) ? fields.get(k).trim() : "";
		}

		double d(String k) {
			try {
				return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				throw new Fail(1, "参数错误：" + k);
			}
		}

		int i(String k, int def) {
			return s(k).isEmpty() ? def : (int) d(k);
		}
	}

	final String domain;
	private final Random random = new Random();
	// Users and orders keep the bean keys; users also "tel" (the login phone) and "cert", orders
	// also "uid" (the nurse, "" while open), "comment" and "cancels".
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> incomes = new ArrayList<JsonObject>(), withdrawals = new ArrayList<JsonObject>(),
			messages = new ArrayList<JsonObject>(), emails = new ArrayList<JsonObject>(), feedbacks = new ArrayList<JsonObject>();
	/** phone -> {code, expires at, "1" once used} */
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final JsonArray provinces, hospitals, departments, banks, reasons, agreements, slides;
	private final JsonObject update;
	private int seq = 0;

	ApiState(String domain) {
		this.domain = domain;
		InputStream in = ApiState.class.getResourceAsStream("/apiserver/seed.json");
		if (in == null) throw new IllegalStateException("/apiserver/seed.json is not on the class path");
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
		long now = now();
		provinces = seed.getAsJsonArray("provinces");
		hospitals = seed.getAsJsonArray("hospitals");
		departments = seed.getAsJsonArray("departments");
		banks = seed.getAsJsonArray("banks");
		reasons = seed.getAsJsonArray("cancel_reasons");
		agreements = seed.getAsJsonArray("agreements");
		slides = seed.getAsJsonArray("slides");
		update = seed.getAsJsonObject("update");
		for (JsonObject h : objs(hospitals)) def(h, "level", "三级甲等");
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
			files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		}
		for (JsonObject u : objs(seed.getAsJsonArray("users"))) {
			for (String k : USER_TEXTS) def(u, k, "");
			def(u, "job", 0);
			def(u, "career", 0);
			users.put(str(u, "uid"), u);
		}
		// Seeded times are offsets in minutes from now, so they stay meaningful on any day.
		for (JsonObject o : objs(seed.getAsJsonArray("orders"))) {
			o.addProperty("service_time", now + num(o, "offset") * 60L);
			o.remove("offset");
			Object[] defs = {"uid", "", "nurse_status", 0, "city", "北京市", "better_address", "", "remark", "",
					"nurse_remark", "", "is_custom", 0, "number", 1, "use_number", 1, "days", "1"};
			for (int i = 0; i < defs.length; i += 2) def(o, (String) defs[i], defs[i + 1]);
			orders.put(str(o, "order_id"), o);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("comments").entrySet()) {
			orders.get(e.getKey()).add("comment", e.getValue());
		}
		for (JsonObject r : objs(seed.getAsJsonArray("incomes"))) incomes.add(timed(r, now));
		for (JsonObject m : objs(seed.getAsJsonArray("messages"))) {
			m.addProperty("message_id", "m" + (++seq));
			messages.add(timed(m, now));
		}
	}

	synchronized JsonObject call(String path, Req q) {
		switch (path) {
			case "/index": return home(q);
			// a logged-out app asks with uid "0" and shows its logged-out panel for an answer without a user
			case "/user/info": return "0".equals(q.s("uid")) ? ok("未登录") : with(ok("成功"), "user", userOut(user(q)));
			case "/user/login/v_code": return code(q, false);
			case "/user/login/v_code/voice": return code(q, true);
			case "/user/login/info": return login(q);
			case "/user/feedback": return feedback(q);
			case "/user/nurse_authentication": return certify(q);
			case "/message/list": return messageList(q);
			case "/message/delete": return messageDelete(q);
			case "/android/update": return update();
			case "/user/city/address": return count(with(ok("成功"), "city_list", provinces.deepCopy()), provinces.size());
			case "/user/hospital/list": return hospitals(q, false);
			case "/user/hospital/search": return hospitals(q, true);
			case "/user/department/list": return departments(q);
			case "/user/info/modify": return modify(q);
			case "/user/income": return income(q);
			case "/user/income/withdraw": return withdraw(q);
			case "/user/bank/list": return bankList(q);
			case "/order/snatch/list": return grabList(q);
			case "/order/operate": return operate(q);
			case "/order/snatch/info": return with(ok("成功"), "order_info", orderOut(order(q)));
			case "/order/list": return orderList(q, false);
			case "/order/history": return orderList(q, true);
			case "/order/info": return orderInfo(q);
			case "/order/comment": return comment(q);
			case "/order/remark": return remark(q);
			case "/order/cancel": return cancel(q);
			case "/order/cancel/reason": return count(with(ok("成功"), "reason_list", reasons.deepCopy()), reasons.size());
			case "/user/snatch/change": return snatch(q);
			case "/user/inform_agreement": return agreementList();
			case "/user/agreement/get": return agreementMail(q);
			default: return null;
		}
	}

	// ---- accounts ----

	private JsonObject code(Req q, boolean voice) {
		String phone = q.s("phone_number");
		if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[]{code, String.valueOf(now() + 600), null});
		System.out.println((voice ? "[voice] " : "[sms] ") + phone + " code " + code);
		return ok(voice ? "请注意接听语音验证码来电" : "验证码已发送");
	}

	private JsonObject login(Req q) {
		String phone = q.s("phone_number"), code = q.s("v_code");
		if (phone.isEmpty() || code.isEmpty()) throw fail("请输入手机号和验证码");
		String[] c = codes.get(phone);
		if (c == null || !c[0].equals(code)) throw fail("验证码错误");
		if (c[2] != null || now() > Long.parseLong(c[1])) throw fail("验证码已失效，请重新获取");
		c[2] = "1";
		JsonObject u = users.get(uidOfPhone(phone));
		if (u == null) {
			int n = 1001;
			while (users.containsKey("u" + n)) n++;
			u = obj("uid", "u" + n, "tel", phone, "status", 1, "snatch", 0, "job", 0, "career", 0);
			for (String k : USER_TEXTS) u.addProperty(k, "");
			users.put("u" + n, u);
		}
		return with(ok("登录成功"), "user", userOut(u));
	}

	String uidOfPhone(String phone) {
		for (JsonObject u : users.values()) if (phone.equals(str(u, "tel"))) return str(u, "uid");
		return null;
	}

	private JsonObject feedback(Req q) {
		JsonObject u = user(q);
		if (q.s("content").isEmpty()) throw fail("请填写反馈内容");
		feedbacks.add(obj("uid", str(u, "uid"), "content", q.s("content"), "time", now()));
		return ok("感谢您的反馈");
	}

	private JsonObject certify(Req q) {
		JsonObject u = user(q);
		if (num(u, "status") == 3) throw fail("您已通过认证，无需重复提交");
		if (num(u, "status") == 2) throw fail("您的认证资料正在审核中");
		String name = q.s("name");
		if (name.isEmpty()) throw fail("请填写真实姓名");
		JsonObject h = hospital(q.i("hospital_id", 0));
		if (h == null) throw fail("请选择您所在医院");
		int dept = q.i("department_id", 0);
		if (dept != 0 && !hasId(deptRows(h), "department_id", dept)) throw fail("所选科室不属于该医院");
		int career = q.i("career", -1);
		if (career < 0 || career > 60) throw fail("请填写正确的工作年限");
		JsonArray photos = new JsonArray();
		for (Part p : q.files) if ("photos[]".equals(p.name) && p.data.length > 0) photos.add(url(store("cert_" + str(u, "uid"), p)));
		if (photos.size() < 3) throw fail("请上传身份证和资格证书照片");
		u.add("cert", obj("name", name, "hospital_id", num(h, "hospital_id"), "department_id", dept, "career", career,
				"photos", photos, "time", now()));
		u.addProperty("status", 2);
		u.addProperty("user_name", name);
		u.addProperty("career", career);
		return ok("资料已提交，请等待审核");
	}

	private JsonObject modify(Req q) {
		JsonObject u = user(q);
		boolean changed = false;
		for (String k : new String[]{"notice", "desc"}) {
			if (!q.fields.containsKey(k)) continue;
			if (q.s(k).length() > 200) throw fail("内容不能超过200字");
			u.addProperty(k, q.s(k));
			changed = true;
		}
		if (!q.files.isEmpty()) {
			if (q.files.get(0).data.length == 0) throw fail("头像文件为空");
			u.addProperty("portrait", store("portrait_" + str(u, "uid"), q.files.get(0)));
			changed = true;
		}
		if (!changed) throw fail("没有要修改的内容");
		JsonObject r = ok("修改成功");
		r.addProperty("portrait", url(str(u, "portrait")));
		return with(r, "user", userOut(u));
	}

	private JsonObject snatch(Req q) {
		JsonObject u = user(q);
		int s = q.i("snatch", -1);
		if (s != 0 && s != 1) throw fail("参数错误：snatch");
		if (s == 1 && num(u, "status") != 3) throw fail("认证通过后才能开启抢单");
		u.addProperty("snatch", s);
		return with(ok(s == 1 ? "已开启抢单" : "已关闭抢单"), "user", userOut(u));
	}

	// ---- orders ----

	private JsonObject home(Req q) {
		JsonArray top = new JsonArray();
		for (JsonObject s : objs(slides)) {
			JsonObject web = obj("webview", obj("url", url("/pages/slide" + num(s, "id") + ".html")));
			top.add(obj("title", str(s, "title"), "image_url", url("/files/" + str(s, "image")),
					"need_login", s.get("need_login").getAsBoolean(), "action_type", 1, "action_type_params", web));
		}
		JsonObject r = with(ok("成功"), "top_slide", top);
		List<JsonObject> busy = q.s("uid").isEmpty() ? new ArrayList<JsonObject>() : ordersOf(str(user(q), "uid"), 1, 3);
		sortByTime(busy, false);
		if (!busy.isEmpty()) r.add("order", orderOut(busy.get(0)));
		r.addProperty("order_count", busy.size());
		return r;
	}

	private JsonObject grabList(Req q) {
		JsonObject u = user(q);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (num(u, "status") == 3 && num(u, "snatch") == 1) {
			for (JsonObject o : orders.values()) if (num(o, "nurse_status") == 0) rows.add(o);
		}
		if (q.i("sort_type", 1) == 2) sortByDistance(rows, q);
		else sortByTime(rows, false);
		return page(ok("成功"), "order_list", outs(rows), q);
	}

	private JsonObject operate(Req q) {
		JsonObject u = user(q), o = order(q);
		String uid = str(u, "uid");
		int cur = num(o, "nurse_status"), st = q.i("status", -1);
		if (st == 0 && cur != 0) throw fail("手慢了，该订单已被抢走");
		if (st != cur) throw fail("订单状态已变化，请刷新后重试");
		if (cur == 0) {
			if (num(u, "status") != 3) throw fail("认证通过后才能抢单");
			o.addProperty("uid", uid);
		} else if (cur <= 3) {
			own(o, u);
		} else {
			throw fail(cur == 4 ? "请评价后完成订单" : "订单已完成");
		}
		o.addProperty("nurse_status", cur + 1);
		if (cur == 3) {
			int price = num(o, "price");
			incomes.add(obj("uid", uid, "order_id", str(o, "order_id"), "title", "订单收入-" + str(o, "name"),
					"money", price, "time", now()));
			messages.add(obj("uid", uid, "message_id", "m" + (++seq), "message_type", "收入到账",
					"content", "订单“" + str(o, "name") + "”已完成，收入" + String.format("%.2f", price / 100.0) + "元已入账",
					"action", "income_list", "action_param", "", "is_read", 0, "time", now()));
		}
		return ok(new String[]{"抢单成功", "已出发", "已到达", "服务已完成"}[cur]);
	}

	private JsonObject orderList(Req q, boolean history) {
		String uid = str(user(q), "uid");
		List<JsonObject> rows = ordersOf(uid, history ? 5 : 1, history ? 5 : 3);
		sortByTime(rows, history);
		if (!history) {
			List<JsonObject> done = ordersOf(uid, 4, 4);
			sortByTime(done, true);
			rows.addAll(done);
		}
		int income = 0;
		for (JsonObject in : incomes) if (uid.equals(str(in, "uid"))) income += num(in, "money");
		JsonObject stat = obj("income", income, "order_count", ordersOf(uid, 1, 3).size(),
				"complete_count", ordersOf(uid, 4, 5).size());
		return page(with(ok("成功"), "stat_info", stat), "order_list", outs(rows), q);
	}

	private JsonObject orderInfo(Req q) {
		JsonObject o = order(q);
		String nurse = str(o, "uid");
		if (!q.s("uid").isEmpty() && !nurse.isEmpty() && !nurse.equals(q.s("uid"))) throw fail("这不是您的订单");
		return with(ok("成功"), "order_info", orderOut(o));
	}

	private JsonObject comment(Req q) {
		JsonObject u = user(q), o = order(q);
		own(o, u);
		int st = num(o, "nurse_status"), stars = q.i("score_total", 0);
		if (st != 4) throw fail(st == 5 ? "该订单已评价" : "服务完成后才能评价");
		if (stars < 1 || stars > 5) throw fail("请为本次服务打分");
		if (q.s("content").isEmpty()) throw fail("请填写评价内容");
		o.add("comment", obj("stars", stars, "content", q.s("content")));
		o.addProperty("nurse_status", 5);
		return ok("评价成功");
	}

	private JsonObject remark(Req q) {
		JsonObject u = user(q), o = order(q);
		own(o, u);
		if (q.s("remark").isEmpty()) throw fail("请填写备注内容");
		o.addProperty("nurse_remark", q.s("remark"));
		return ok("备注已保存");
	}

	private JsonObject cancel(Req q) {
		JsonObject u = user(q), o = order(q);
		own(o, u);
		if (num(o, "nurse_status") >= 4) throw fail("订单已完成，不能取消");
		JsonArray ids = new JsonArray();
		for (String s : q.s("reason_ids").split(",")) {
			if (s.trim().isEmpty()) continue;
			int id = s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : -1;
			if (!hasId(objs(reasons), "reason_id", id)) throw fail("取消原因不存在");
			ids.add(id);
		}
		if (ids.size() == 0) throw fail("请选择取消原因");
		if (!o.has("cancels")) o.add("cancels", new JsonArray());
		o.getAsJsonArray("cancels").add(obj("uid", str(u, "uid"), "reason_ids", ids, "content", q.s("content"),
				"is_consult", q.i("is_consult", 0), "time", now()));
		o.addProperty("uid", "");
		o.addProperty("nurse_status", 0);
		o.addProperty("nurse_remark", "");
		return ok("订单已取消");
	}

	// ---- money ----

	private JsonObject income(Req q) {
		String uid = str(user(q), "uid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject in : incomes) {
			if (uid.equals(str(in, "uid"))) rows.add(obj("title", str(in, "title"), "money", num(in, "money"), "time", in.get("time")));
		}
		sortByTime(rows, true);
		int total = balance(uid);
		String refuse = pending(uid) ? "您有一笔提现正在处理中，请处理完成后再申请" : total <= 0 ? "暂无可提现的金额" : "";
		JsonObject r = ok("成功");
		r.addProperty("total_money", total);
		r.addProperty("has_withdraw", refuse.isEmpty() ? 0 : 1);
		r.addProperty("has_withdraw_info", refuse);
		return page(r, "income_list", rows, q);
	}

	private JsonObject withdraw(Req q) {
		String uid = str(user(q), "uid"), card = q.s("bank_card").replace(" ", "");
		int money = q.i("money", 0);
		if (q.s("name").isEmpty()) throw fail("请填写持卡人姓名");
		if (card.isEmpty()) throw fail("请填写银行卡号");
		if (!card.matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
		if (!hasId(objs(banks), "bank_id", q.i("bank_id", 0))) throw fail("请选择开户银行");
		if (money <= 0) throw fail("提现金额必须大于0");
		if (pending(uid)) throw fail("您有一笔提现正在处理中，请处理完成后再申请");
		if (money > balance(uid)) throw fail("提现金额不能超过可提现金额");
		withdrawals.add(obj("uid", uid, "money", money, "name", q.s("name"), "bank_card", card,
				"bank_id", q.i("bank_id", 0), "time", now(), "state", "pending"));
		return ok("提现申请已提交");
	}

	/** Credited income minus withdrawals, in fen. */
	int balance(String uid) {
		int total = 0;
		for (JsonObject in : incomes) if (uid.equals(str(in, "uid"))) total += num(in, "money");
		for (JsonObject w : withdrawals) if (uid.equals(str(w, "uid"))) total -= num(w, "money");
		return total;
	}

	/** A withdrawal stays pending (no back office settles it here), which refuses the next one. */
	private boolean pending(String uid) {
		for (JsonObject w : withdrawals) if (uid.equals(str(w, "uid")) && "pending".equals(str(w, "state"))) return true;
		return false;
	}

	private JsonObject bankList(Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : objs(banks)) if (str(b, "name").contains(q.s("keywords"))) rows.add(b);
		return page(ok("成功"), "bank_list", rows, q);
	}

	// ---- lists ----

	private JsonObject hospitals(Req q, boolean search) {
		int city = q.i("address_code", 0);
		String kw = search ? q.s("hospital") : "";
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject h : objs(hospitals)) {
			if (num(h, "city") != city || !(str(h, "name").contains(kw) || str(h, "address").contains(kw))) continue;
			JsonObject r = h.deepCopy();
			r.remove("city");
			r.remove("depts");
			rows.add(r);
		}
		if (q.d("latitude") != 0 || q.d("longitude") != 0) sortByDistance(rows, q);
		return page(ok("成功"), "hospital_list", rows, q);
	}

	private JsonObject departments(Req q) {
		JsonObject h = hospital(q.i("hospital_id", 0));
		if (h == null) throw fail("医院不存在");
		return page(ok("成功"), "department_list", deptRows(h), q);
	}

	private JsonObject messageList(Req q) {
		String uid = str(user(q), "uid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : messages) {
			if (!uid.equals(str(m, "uid"))) continue;
			JsonObject r = m.deepCopy();
			r.remove("uid");
			r.addProperty("time", str(m, "time"));
			rows.add(0, r);
		}
		sortByTime(rows, true);
		return page(ok("成功"), "message_list", rows, q);
	}

	private JsonObject messageDelete(Req q) {
		String uid = str(user(q), "uid");
		for (Iterator<JsonObject> it = messages.iterator(); it.hasNext(); ) {
			JsonObject m = it.next();
			if (uid.equals(str(m, "uid")) && str(m, "message_id").equals(q.s("message_id"))) {
				it.remove();
				return ok("删除成功");
			}
		}
		throw fail("消息不存在");
	}

	private JsonObject agreementList() {
		JsonArray list = new JsonArray();
		for (JsonObject a : objs(agreements)) list.add(obj("name", str(a, "name"), "url", url("/agreements/" + num(a, "id") + ".html")));
		return count(with(ok("成功"), "agreement_list", list), list.size());
	}

	private JsonObject agreementMail(Req q) {
		String email = q.s("email");
		if (email.isEmpty()) throw fail("请填写邮箱地址");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw fail("邮箱地址格式不正确");
		emails.add(obj("email", email, "uid", q.s("uid"), "time", now()));
		System.out.println("[mail] agreements to " + email);
		return ok("协议书将发送到您的邮箱，请注意查收");
	}

	/** The newest package (the app sends no version of its own; it shows whatever comes). */
	private JsonObject update() {
		return with(ok("发现新版本"), "update_info", obj("version", str(update, "version"), "description", str(update, "description"),
				"url", url("/files/" + str(update, "file"))));
	}

	// ---- files and pages ----

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** The agreement pages (/agreements/<id>.html) and banner pages (/pages/slide<id>.html). */
	synchronized String html(String path) {
		JsonArray src = path.startsWith("/agreements/") ? agreements : path.startsWith("/pages/slide") ? slides : null;
		if (src == null || !path.endsWith(".html")) return null;
		String id = path.substring(12, path.length() - 5); // both prefixes are 12 characters long
		for (JsonObject a : objs(src)) {
			if (!String.valueOf(num(a, "id")).equals(id)) continue;
			String t = esc(a.has("name") ? str(a, "name") : str(a, "title"));
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
					+ t + "</h1><p>" + esc(str(a, "body")) + "</p></body></html>";
		}
		return null;
	}

	// ---- helpers ----

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static Fail fail(String msg) {
		return new Fail(1, msg);
	}

	private static JsonObject ok(String msg) {
		return obj("result_code", 0, "result_msg", msg);
	}

	private static JsonObject with(JsonObject r, String k, JsonElement v) {
		r.add(k, v);
		return r;
	}

	private static JsonObject count(JsonObject r, int n) {
		r.addProperty("total_count", n);
		return r;
	}

	/** Rows of "page" (from 1), PAGE_SIZE a page, with total_count = all rows. */
	private static JsonObject page(JsonObject r, String key, List<JsonObject> rows, Req q) {
		int from = (Math.max(1, q.i("page", 1)) - 1) * PAGE_SIZE;
		JsonArray a = new JsonArray();
		for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) a.add(rows.get(i));
		return count(with(r, key, a), rows.size());
	}

	private JsonObject user(Req q) {
		if (q.s("uid").isEmpty()) throw new Fail(2, "请先登录");
		JsonObject u = users.get(q.s("uid"));
		if (u == null) throw new Fail(2, "用户不存在，请重新登录");
		return u;
	}

	private JsonObject order(Req q) {
		JsonObject o = orders.get(q.s("order_id"));
		if (o == null) throw fail("订单不存在");
		return o;
	}

	private static void own(JsonObject o, JsonObject u) {
		if (!str(o, "uid").equals(str(u, "uid"))) throw fail("这不是您的订单");
	}

	private List<JsonObject> ordersOf(String uid, int lo, int hi) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : orders.values()) {
			int st = num(o, "nurse_status");
			if (uid.equals(str(o, "uid")) && st >= lo && st <= hi) l.add(o);
		}
		return l;
	}

	private JsonObject userOut(JsonObject u) {
		JsonObject r = u.deepCopy();
		r.remove("cert");
		r.addProperty("portrait", url(str(u, "portrait")));
		return r;
	}

	/** The order as the app sees it: next_status and minutes computed, the customer's phone masked while open. */
	private JsonObject orderOut(JsonObject o) {
		JsonObject r = o.deepCopy();
		r.remove("uid");
		r.remove("comment");
		r.remove("cancels");
		int st = num(o, "nurse_status");
		r.addProperty("next_status", st >= 1 && st <= 4 ? st + 1 : 0);
		r.addProperty("minutes", Math.max(0, (time(o) - now()) / 60));
		String tel = str(o, "tel");
		if (st == 0 && tel.length() == 11) r.addProperty("tel", tel.substring(0, 3) + "****" + tel.substring(7));
		return r;
	}

	private List<JsonObject> outs(List<JsonObject> rows) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows) l.add(orderOut(o));
		return l;
	}

	private String url(String path) {
		return path.startsWith("/") ? domain + path : path;
	}

	/** Keeps an uploaded file under /files/ and returns its path. */
	private String store(String prefix, Part p) {
		String ext = p.filename.matches(".*\\.\\w{1,5}") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = prefix + "_" + (++seq) + ext;
		files.put(name, p.data);
		return "/files/" + name;
	}

	private JsonObject hospital(int id) {
		for (JsonObject h : objs(hospitals)) if (num(h, "hospital_id") == id) return h;
		return null;
	}

	/** A hospital's departments ("depts", else the seed's default names), id = hospital_id * 10 + n. */
	private List<JsonObject> deptRows(JsonObject h) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray names = h.has("depts") ? h.getAsJsonArray("depts") : departments;
		for (int i = 0; i < names.size(); i++) {
			l.add(obj("department_id", num(h, "hospital_id") * 10 + i + 1, "name", names.get(i).getAsString()));
		}
		return l;
	}

	private static boolean hasId(List<JsonObject> l, String key, int id) {
		for (JsonObject o : l) if (num(o, key) == id) return true;
		return false;
	}

	private static void sortByTime(List<JsonObject> rows, final boolean newestFirst) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return newestFirst ? Long.compare(time(b), time(a)) : Long.compare(time(a), time(b));
			}
		});
	}

	private static void sortByDistance(List<JsonObject> rows, Req q) {
		final double lat = q.d("latitude"), lon = q.d("longitude");
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distance(lat, lon, a), distance(lat, lon, b));
			}
		});
	}

	private static long time(JsonObject o) {
		return o.get(o.has("service_time") ? "service_time" : "time").getAsLong();
	}

	/** Great-circle distance in metres from (lat, lon) to the object's latitude/longitude. */
	static double distance(double lat, double lon, JsonObject o) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(o.get("latitude").getAsDouble());
		double dLo = Math.toRadians(o.get("longitude").getAsDouble() - lon);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JsonObject timed(JsonObject o, long now) {
		o.addProperty("time", now + num(o, "offset") * 60L);
		o.remove("offset");
		return o;
	}

	static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	/** A JsonObject from key, value pairs (values: JsonElement, Number, Boolean or text). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.addProperty(k, String.valueOf(v));
		}
		return o;
	}

	private static void def(JsonObject o, String k, Object v) {
		if (!o.has(k)) o.add(k, obj(k, v).get(k));
	}
}
