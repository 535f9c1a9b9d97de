/*
 * STAND-IN for the app's own server (sat.example:8080), which cannot be had here. It serves only
 * the endpoints and ops the client calls (see stubs/README.md), working on in-memory state loaded
 * from stubs/data/state.json. Test hooks: setPaid, lastCheckCode, addMessage.
 */
package com.evtanix.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class AppServer {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static final class User {
		String id, account, password, safepwd, mobile, level, currentFund, resetCode, bindCode, mobileCode, lastCode;
		boolean questionsDone;
		long paidUntil;
		List<Account> accounts = new ArrayList<>();
		List<Run> runs = new ArrayList<>();
	}

	static final class Account {
		String broker, fundCode, fundId, tradePwd;
		double cash;
	}

	/** A strategy a user runs on one of his accounts (flag 1 running, 2 stopped). */
	static final class Run {
		String strategy, fundId, subid, mode;
		int flag;
		double cashLimit;
		LocalDate start;
	}

	static final class Stock {
		String code, name, buyDate, sellDate;
		double buy, price;
		int status() { // 0 sold, 1 stop loss, 2 take profit, 3 holding (TradeStatusAdapter)
			if (sellDate.isEmpty()) return 3;
			double r = price / buy - 1;
			return r >= 0.08 ? 2 : r <= -0.04 ? 1 : 0;
		}
	}

	private final Map<String, Object> data;
	private final Map<String, User> users = new TreeMap<>();
	private final Map<String, Map<String, Object>> strategies = new java.util.LinkedHashMap<>();
	private final List<Map<String, Object>> messages = new ArrayList<>();
	private final Random random = new Random(356);
	private int nextId = 60000;
	private String base = ""; // http://host:port of the current request, for absolute links

	AppServer(Map<String, Object> data) {
		this.data = data;
		for (Object o : list(data, "users")) {
			Map<String, Object> m = map(o);
			User u = new User();
			u.id = str(m, "userid"); u.account = str(m, "account"); u.password = str(m, "password");
			u.safepwd = str(m, "safepwd"); u.mobile = str(m, "mobile"); u.level = str(m, "level");
			u.questionsDone = Boolean.TRUE.equals(m.get("questions_done"));
			for (Object a : list(m, "accounts")) {
				Map<String, Object> am = map(a);
				u.accounts.add(account(str(am, "broker"), str(am, "fund_code"), str(am, "fund_id"),
						num(am, "cash"), str(am, "trade_password")));
			}
			for (Object r : list(m, "strategies")) {
				Map<String, Object> rm = map(r);
				Run run = new Run();
				run.strategy = str(rm, "strategy"); run.fundId = str(rm, "fund_id"); run.subid = str(rm, "subid");
				run.flag = (int) num(rm, "flag"); run.cashLimit = num(rm, "cash_limit");
				run.start = LocalDate.parse(str(rm, "start")); run.mode = str(rm, "mode");
				u.runs.add(run);
			}
			users.put(u.id, u);
		}
		for (Object o : list(data, "strategies")) strategies.put(str(map(o), "id"), map(o));
		for (Object o : list(data, "messages")) messages.add(new HashMap<>(map(o)));
	}

	// test API

	/** The only way to make a user paid: isBuy answers isbuy 1 while now < endTimeSeconds. */
	public synchronized void setPaid(String userId, long endTimeSeconds) {
		user(userId).paidUntil = endTimeSeconds;
	}

	/** Last check code sent to the user by sendCheckcode2, sendCheckcode or bindMobile, or null. */
	public synchronized String lastCheckCode(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.lastCode;
	}

	/** Adds a message to the history (rolename "" = every user); returns its msgid. */
	public synchronized String addMessage(String rolename, String alert, String title, String url, int act,
			String button, String opt) {
		return addMessage("m" + (++nextId), rolename, alert, title, url, act, button, opt);
	}

	/** The same created at a given time (epoch seconds), e.g. an older history. */
	public synchronized String addMessage(long created, String rolename, String alert, String title) {
		String id = addMessage(rolename, alert, title, "", 20, "", "");
		messages.get(messages.size() - 1).put("created", created);
		return id;
	}

	/** The same under a given msgid (a push's ID). */
	synchronized String addMessage(String id, String rolename, String alert, String title, String url, int act,
			String button, String opt) {
		messages.add(new HashMap<>(Json.obj("msgid", id, "created", System.currentTimeMillis() / 1000,
				"rolename", rolename, "alert", alert, "title", title, "url", url, "act", (long) act,
				"button", button, "opt", opt)));
		return id;
	}

	// HTTP

	synchronized boolean handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		base = Web.base(ex);
		if (path.equals("/sat/api.php") && "POST".equals(ex.getRequestMethod())) q.putAll(Web.form(ex, Web.body(ex)));
		Object json = path.equals("/sat/api.php") ? op(q) : path.equals("/sat/login.php") ? login(q)
				: path.equals("/sat/faq.php") ? ok(list(data, "faq")) : path.equals("/sat/brokers.php") ? ok(brokerDirectory())
				: path.equals("/sat/banners.php") ? banners() : path.equals("/sat/history.php") ? history(q) : null;
		String name = path.replaceFirst("^/sat/(page/|img/)?", "");
		Map<String, Object> s = strategies.get(name);
		if (json != null) Web.json(ex, json);
		else if (path.startsWith("/sat/img/")) Web.send(ex, 200, "image/png", Web.PNG); // avatar, logos, banners: one small PNG
		else if (path.equals("/sat/help.php")) Web.html(ex, "帮助", help(q));
		else if (path.equals("/sat/register.html")) Web.html(ex, "注册", "<p>请拨打 400-800-0356 开通账号。</p>");
		else if (path.equals("/sat/guide.php")) Web.html(ex, "意见反馈", "<form method=\"post\" action=\"/gphone/suggestion.php\">" // the My tab's 意见反馈 row; the post is stored as "feedback"
				+ "<input type=\"hidden\" name=\"userid\" value=\"" + Web.esc(q.get("deviceid")) + "\"><input type=\"hidden\" name=\"appver\" value=\""
				+ Web.esc(q.get("appver")) + "\"><p><textarea name=\"content\" rows=\"6\" cols=\"30\"></textarea></p>"
				+ "<p>联系方式 <input name=\"contact\"></p><p><input type=\"submit\" value=\"提交\"></p></form>");
		else if (!path.startsWith("/sat/page/")) return false;
		else if (s != null) Web.html(ex, str(s, "name"), "<p>" + Web.esc(str(s, "description")) + "</p><p>累计收益 "
				+ rate(closedReturn(s)) + "，成功率 " + rate(successRate(s)) + "</p>");
		else Web.html(ex, name, "<p>" + Web.esc(name) + "</p>");
		return true;
	}

	private Map<String, Object> login(Map<String, String> q) {
		for (User u : users.values())
			if (u.account.equals(q.get("account")) && u.password.equals(q.get("password"))) return Json.obj("code", 0, "msg", "", "userid", u.id);
		return Json.obj("code", 1, "msg", "用户名或密码错误");
	}

	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	private Map<String, Object> op(Map<String, String> q) {
		try {
			String op = q.getOrDefault("op", "");
			switch (op) {
				case "getUserInfo": return ok(userInfo(me(q)));
				case "isBuy": {
					User u = me(q);
					boolean paid = u.paidUntil > System.currentTimeMillis() / 1000;
					return ok(Json.obj("isbuy", paid ? 1 : 0, "endtime", u.paidUntil, "buyendtime", u.paidUntil));
				}
				case "verifySafepwd": {
					User u = me(q);
					if (u.safepwd.isEmpty()) throw new Fail(2, "未设置安全密码");
					return ok(u.safepwd.equals(q.get("safe_pwd")));
				}
				case "bindMobile": return bindMobile(me(q), q.getOrDefault("mobile", ""), "2".equals(q.get("flag")));
				case "sendCheckcode2": {
					User u = needMobile(me(q));
					u.resetCode = code(u);
					return ok("验证码已发送至" + masked(u.mobile), null);
				}
				case "resetsafepwd": {
					User u = me(q);
					if (u.resetCode == null || !u.resetCode.equals(q.get("check_code"))) throw new Fail(2, "验证码错误");
					String p = q.getOrDefault("safe_pwd", "");
					if (!p.matches("(?=.*[0-9])(?=.*[A-Za-z])[A-Za-z0-9]{6,20}")) throw new Fail(3, "密码须为6-20位字母和数字组合");
					u.safepwd = p;
					u.resetCode = null;
					return ok("安全密码已设置", null);
				}
				case "getQuestions": return ok(questions());
				case "sendUserOptions": return submitAnswers(me(q), q.get("answers"));
				case "bindBroker": return bindBroker(me(q), q);
				case "moveBind": {
					User u = me(q);
					Account a = account(u, q.get("fund_id"), null);
					if (!"356".equals(a.broker)) checkSafe(u, q.get("safe_pwd")); // the app sends no password for the simulated account
					u.accounts.remove(a);
					u.runs.removeIf(r -> r.fundId.equals(a.fundId));
					if (a.fundId.equals(u.currentFund)) u.currentFund = null;
					return ok("解绑成功", null);
				}
				case "sendCheckcode": {
					User u = needMobile(me(q));
					if (brokerAccount(null, q.get("fund_code")) == null) throw new Fail(2, "资金账号不存在");
					u.bindCode = code(u);
					return ok("验证码已发送至" + masked(u.mobile), null);
				}
				case "getStrategyDetail": return strategyDetail(q);
				case "operateStrategy": return operate(me(q), q);
				case "deleteStrategy": {
					User u = me(q);
					Run r = run(u, q.get("fund_id"), q.get("strategy_id"), q.get("sub_strategy_id"));
					u.runs.remove(r);
					return ok("策略已删除", null);
				}
				case "restartStrategy": {
					User u = me(q);
					Run r = run(u, q.get("fund_id"), q.get("strategy_id"), null);
					if (r.flag == 1) throw new Fail(3, "策略正在运行");
					needPaid(u, account(u, r.fundId, null));
					r.flag = 1;
					return ok("策略已重新启动", null);
				}
				case "getStocklist": return stockList(q);
				case "getStrategyListByPage": return ok(strategyList(null, q.getOrDefault("page", "1")));
				case "getStrategyByUserid": return ok(strategyList(me(q), "1"));
				case "getPositions": case "getStrategyGroups": return trade(me(q), op, q);
				case "selectAccount": {
					User u = me(q);
					Account a = account(u, q.get("fund_id"), q.get("fund_code"));
					u.currentFund = a.fundId;
					Map<String, Object> r = accountInfo(u, a);
					r.put("selected", true);
					return ok(r);
				}
				default: throw new Fail(10, "未知操作: " + op);
			}
		} catch (Fail f) {
			return Json.obj("code", f.code, "msg", f.getMessage());
		} catch (RuntimeException e) {
			return Json.obj("code", 11, "msg", "参数错误: " + e.getMessage());
		}
	}

	// ops

	/** getPositions: one entry per stock held on the account; getStrategyGroups: one per strategy run. */
	private Map<String, Object> trade(User u, String op, Map<String, String> q) {
		Account a = account(u, q.get("fund_id"), q.get("fund_code"));
		boolean groups = op.equals("getStrategyGroups");
		List<Object> out = new ArrayList<>();
		Map<String, Object> r = Json.obj("fund_id", a.fundId, "flag", q.getOrDefault("flag", ""), "count", 0, "list", out);
		int stopped = 0;
		for (Run run : u.runs) {
			if (!run.fundId.equals(a.fundId)) continue;
			Map<String, Object> g = runSummary(run);
			List<?> stocks = (List<?>) g.get("stocks");
			g.put("expandable", !stocks.isEmpty());
			if (groups) out.add(g);
			else for (Object h : stocks) {
				Map<String, Object> p = Json.obj("id", run.strategy, "name", g.get("name"), "subid", run.subid);
				p.putAll(map(h));
				out.add(p);
			}
			if (run.flag == 2 && groups) r.put("notice", Json.obj("name", g.get("name"), "value", g.get("profit_rate"), "count", ++stopped));
		}
		if (groups) r.putIfAbsent("notice", null);
		r.put("count", out.size());
		return ok(r);
	}

	private Map<String, Object> userInfo(User u) {
		List<Object> brokers = new ArrayList<>();
		for (Account a : u.accounts) brokers.add(accountInfo(u, a));
		return Json.obj("userid", u.id, "account", u.account, "mobile", u.mobile, "level", u.level,
				"imgurl", base + "/sat/img/avatar.png", "is_setsafepwd", !u.safepwd.isEmpty(),
				"is_finishquestion", u.questionsDone, "current_fund_id", u.currentFund == null ? "" : u.currentFund,
				"is_showrecent", !u.accounts.isEmpty(), "brokerlist", brokers);
	}

	private Map<String, Object> accountInfo(User u, Account a) {
		double allotted = 0, spent = 0, mv = 0;
		for (Run r : u.runs) {
			if (!r.fundId.equals(a.fundId)) continue;
			allotted += r.cashLimit;
			for (Map<String, Object> h : holdings(r)) {
				spent += (Double) h.get("_cost");
				mv += (Double) h.get("_mv");
			}
		}
		Map<String, Object> b = broker(a.broker);
		return Json.obj("broker_code", a.broker, "broker_name", str(b, "name"), "broker_img", base + "/sat/img/" + str(b, "img") + ".png",
				"fund_code", a.fundCode, "fund_id", a.fundId, "enable_cash", money(a.cash - allotted),
				"current_cash", money(a.cash - spent), "market_value", money(mv),
				"total_asset", money(a.cash - spent + mv), "total_profit", money(mv - spent));
	}

	private Map<String, Object> bindMobile(User u, String mobile, boolean resend) {
		if (!mobile.matches("1[3-9]\\d{9}")) throw new Fail(2, "手机号码格式不正确");
		for (User o : users.values()) if (o != u && mobile.equals(o.mobile)) throw new Fail(3, "该手机号已被其他账户绑定");
		Map<String, Object> r = Json.obj("mobile", mobile, "checkcode", u.mobileCode, "target", str(data, "sms_target"));
		if (mobile.equals(u.mobile) && u.mobileCode != null && !resend)
			return Json.obj("code", 1, "msg", "验证码已发送，是否重新发送？", "result", r);
		u.mobile = mobile; // the SMS from the phone to the target is taken as received
		r.put("checkcode", u.mobileCode = code(u));
		return Json.obj("code", 0, "msg", "", "result", r);
	}

	private List<Object> questions() {
		List<Object> out = new ArrayList<>();
		for (Object o : list(data, "questions")) {
			Map<String, Object> m = map(o);
			List<Object> opts = new ArrayList<>();
			for (Object op : list(m, "options")) opts.add(Json.obj("title", at(op, 0), "value", at(op, 1)));
			out.add(Json.obj("id", m.get("id"), "description", m.get("description"), "type", m.get("type"), "options", opts));
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> submitAnswers(User u, String answers) {
		Object parsed;
		try {
			parsed = Json.parse(answers == null ? "" : answers);
		} catch (RuntimeException e) {
			throw new Fail(2, "答案格式错误");
		}
		if (!(parsed instanceof Map)) throw new Fail(2, "答案格式错误");
		Map<String, Object> a = map(parsed);
		List<Object> qs = list(data, "questions");
		double score = 0;
		for (int i = 0; i < qs.size(); i++) {
			Map<String, Object> qm = map(qs.get(i));
			List<Object> opts = list(qm, "options");
			Object v = a.get(String.valueOf(i + 1));
			List<Object> picked = v instanceof List ? (List<Object>) v : v == null ? List.of() : List.of(v);
			int n = 0;
			for (Object p : picked) {
				int k = Integer.parseInt(String.valueOf(p));
				if (k == 0) continue; // the client adds a stray 0 to checkbox answers
				if (k < 1 || k > opts.size()) throw new Fail(2, "第" + (i + 1) + "题答案无效");
				score += Double.parseDouble(String.valueOf(((List<?>) opts.get(k - 1)).get(1)));
				n++;
			}
			if (n == 0 || (n > 1 && "radio".equals(qm.get("type")))) throw new Fail(1, "请完成第" + (i + 1) + "题");
		}
		u.questionsDone = true;
		double avg = score / qs.size();
		u.level = avg < 2 ? "保守型" : avg < 3 ? "稳健型" : "积极型";
		return ok("提交成功", null);
	}

	private Map<String, Object> bindBroker(User u, Map<String, String> q) {
		needMobile(u);
		String bc = q.getOrDefault("broker_code", "");
		if ("356".equals(bc)) { // simulated account: one per user
			String acc = q.getOrDefault("account", q.getOrDefault("fund_code", ""));
			if (acc.isEmpty()) throw new Fail(2, "账号不能为空");
			Account a = null;
			for (Account x : u.accounts) if ("356".equals(x.broker)) a = x;
			if (a == null) u.accounts.add(a = account("356", acc, String.valueOf(++nextId), num(data, "sim_cash"), ""));
			return ok(bindResult(u, a));
		}
		Map<String, Object> b = broker(bc);
		if (b == null) throw new Fail(2, "券商不存在");
		String dept = q.get("dept_code");
		if (dept != null && !departments(b).contains(dept)) throw new Fail(2, "营业部不存在");
		String fc = q.getOrDefault("fund_code", "");
		Map<String, Object> ba = brokerAccount(bc, fc);
		if (ba == null || !str(ba, "trade_password").equals(q.get("trade_password"))) throw new Fail(4, "资金账号或交易密码错误");
		if (ba.containsKey("comm_password") && !str(ba, "comm_password").equals(q.get("comm_password"))) throw new Fail(4, "通讯密码错误");
		if (q.containsKey("check_code") && !q.get("check_code").equals(u.bindCode)) throw new Fail(5, "验证码错误");
		for (User o : users.values()) for (Account x : o.accounts) if (x.broker.equals(bc) && x.fundCode.equals(fc)) throw new Fail(7, "该资金账号已绑定");
		Account a = account(bc, fc, String.valueOf(++nextId), num(ba, "cash"), str(ba, "trade_password"));
		if (q.containsKey("safe_password")) a.tradePwd = q.get("safe_password");
		u.accounts.add(a);
		u.bindCode = null;
		return ok(bindResult(u, a));
	}

	private Map<String, Object> bindResult(User u, Account a) {
		Map<String, Object> i = accountInfo(u, a);
		return Json.obj("fund_id", a.fundId, "fund_code", a.fundCode, "broker_code", a.broker,
				"current_cash", i.get("current_cash"), "enable_cash", i.get("enable_cash"));
	}

	private Map<String, Object> operate(User u, Map<String, String> q) {
		Account a = account(u, q.get("fund_id"), null);
		String sid = q.getOrDefault("strategy_id", "");
		if (!strategies.containsKey(sid)) throw new Fail(2, "策略不存在");
		String type = q.getOrDefault("optype", "");
		if (type.equals("1")) {
			String p = q.getOrDefault("safe_pwd", "");
			if (!(p.equals(a.tradePwd) || !p.isEmpty() && p.equals(u.safepwd))) throw new Fail(5, "密码错误"); // a simulated account has no trade password
		} else if (!type.equals("5")) throw new Fail(1, "optype错误");
		double cash;
		try {
			cash = Double.parseDouble(q.getOrDefault("cash_limit", ""));
		} catch (NumberFormatException e) {
			throw new Fail(4, "资金上限格式错误");
		}
		if (cash <= 0) throw new Fail(4, "资金上限须大于0");
		needPaid(u, a);
		Run r = null;
		for (Run x : u.runs) if (x.fundId.equals(a.fundId) && x.strategy.equals(sid)) r = x;
		double free = Double.parseDouble(accountInfo(u, a).get("enable_cash").toString()) + (r == null ? 0 : r.cashLimit);
		if (cash > free + 1e-6) throw new Fail(4, "可用资金不足");
		if (r == null) {
			u.runs.add(r = new Run());
			r.strategy = sid; r.fundId = a.fundId; r.subid = String.valueOf(++nextId);
			r.start = LocalDate.now(ZONE); r.flag = 1;
			r.mode = str(strategies.get(sid), "hold_number");
		}
		r.cashLimit = cash;
		String limit = q.get("stocknum_limit");
		if (limit != null && !limit.isEmpty()) r.mode = limit;
		return ok("操作成功", Json.obj("subid", r.subid, "fund_id", a.fundId));
	}

	private Map<String, Object> strategyDetail(Map<String, String> q) {
		Map<String, Object> s = strategies.get(q.getOrDefault("strategy_id", ""));
		if (s == null) throw new Fail(2, "策略不存在");
		String uid = q.get("ths_userid");
		User u = uid == null ? null : user(uid);
		Run run = null;
		if (u != null) for (Run r : u.runs) // prefer the run on the selected account
			if (r.strategy.equals(str(s, "id")) && (run == null || r.fundId.equals(u.currentFund))) run = r;
		String sub = q.getOrDefault("sub_op", "");
		if (sub.equals("4")) {
			if (run == null) throw new Fail(3, "未添加该策略");
			Map<String, Object> r = runSummary(run);
			r.put("holding", Json.obj("result", r.remove("stocks")));
			return ok(r);
		}
		if (!sub.equals("1")) throw new Fail(1, "sub_op错误");
		List<Object> held = new ArrayList<>(), recent = new ArrayList<>(), line = new ArrayList<>();
		for (Stock k : stocks(s)) {
			if (k.sellDate.isEmpty()) held.add(stockJson(k, 100)); // strategy-level lists count one lot
			else recent.add(0, stockJson(k, 100));
		}
		List<Object> fl = list(s, "fund_line");
		for (Object p : fl) line.add(Json.obj("date", at(p, 0), "value1", at(p, 1), "value2", at(p, 2)));
		return ok(Json.obj("is_add", run != null, "today", Json.obj("result", held), "oneMonthIncome", rate(lineReturn(fl, 1)),
				"above_dp", rate(lineReturn(fl, 1) - lineReturn(fl, 2)), "hold_number", s.get("hold_number"),
				"period", s.get("period"), "risk", s.get("risk"), "fund_line", line,
				"recent", recent.subList(0, Math.min(5, recent.size())), "success_rate", rate(successRate(s)),
				"description", s.get("description"), "profit_limit", s.get("profit_limit"),
				"profit_fall", s.get("profit_fall"), "stop_loss", s.get("stop_loss")));
	}

	private Map<String, Object> stockList(Map<String, String> q) {
		Map<String, Object> s = strategies.get(q.getOrDefault("strategy_id", ""));
		if (s == null) throw new Fail(2, "策略不存在");
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		int size = Math.max(1, Integer.parseInt(q.getOrDefault("pagesize", "8")));
		List<Stock> all = stocks(s);
		all.sort((x, y) -> y.buyDate.compareTo(x.buyDate));
		int win = 0, loss = 0;
		double gained = 0, lost = 0;
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			Stock k = all.get(i);
			if (!k.sellDate.isEmpty()) { if (k.price > k.buy) { win++; gained += k.price / k.buy - 1; } else { loss++; lost += 1 - k.price / k.buy; } }
			if (i >= (page - 1) * size && i < page * size)
				out.add(Json.obj("stock_code", k.code, "stock_name", k.name, "buy_price", money(k.buy),
						"sell_price", k.sellDate.isEmpty() ? "" : money(k.price), "profit", rate(k.price / k.buy - 1),
						"status", String.valueOf(k.status())));
		}
		return ok(Json.obj("profit_num", win, "loss_num", loss, "profit_rate", rate(gained / Math.max(1, win)),
				"loss_rate", rate(lost / Math.max(1, loss)), "page", page, "total", all.size(), "stocklist", out));
	}

	private Map<String, Object> strategyList(User u, String page) {
		Map<String, Object> tiers = Json.obj("first", new ArrayList<>(), "second", new ArrayList<>(), "third", new ArrayList<>());
		if (!"1".equals(page)) return tiers; // every strategy fits on page 1
		String[] names = {"first", "second", "third"};
		for (Map<String, Object> s : strategies.values()) {
			int status = (int) num(s, "status");
			if (u != null) for (Run r : u.runs) if (r.strategy.equals(s.get("id"))) status = r.flag;
			@SuppressWarnings("unchecked") List<Object> l = (List<Object>) tiers.get(names[(int) num(s, "tier") - 1]);
			l.add(Json.obj("id", s.get("id"), "name", s.get("name"), "logo", base + "/sat/img/" + s.get("logo") + ".png",
					"period", s.get("period"), "success_rate", rate(successRate(s)), "profit_rate", rate(closedReturn(s)),
					"status", status, "description", s.get("description")));
		}
		return tiers;
	}

	private Map<String, Object> runSummary(Run r) {
		double cost = 0, mv = 0;
		List<Object> stocks = new ArrayList<>();
		for (Map<String, Object> h : holdings(r)) {
			cost += (Double) h.remove("_cost");
			mv += (Double) h.remove("_mv");
			stocks.add(h);
		}
		return Json.obj("id", r.strategy, "name", str(strategies.get(r.strategy), "name"), "fund_id", r.fundId,
				"subid", r.subid, "flag", r.flag, "total_profit", money(mv - cost), "profit_rate", rate((mv - cost) / r.cashLimit),
				"mode", r.mode, "in_cash", money(r.cashLimit - cost), "market_value", money(mv),
				"days", ChronoUnit.DAYS.between(r.start, LocalDate.now(ZONE)) + 1, "stocks", stocks);
	}

	/** The strategy's open positions, bought with the run's cash split evenly, in lots of 100. */
	private List<Map<String, Object>> holdings(Run r) {
		List<Stock> held = new ArrayList<>();
		for (Stock k : stocks(strategies.get(r.strategy))) if (k.sellDate.isEmpty()) held.add(k);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Stock k : held) {
			int amount = (int) (r.cashLimit / held.size() / k.buy / 100) * 100;
			Map<String, Object> m = stockJson(k, amount);
			m.put("_cost", amount * k.buy);
			m.put("_mv", amount * k.price);
			out.add(m);
		}
		return out;
	}

	private Map<String, Object> stockJson(Stock k, int amount) {
		boolean held = k.sellDate.isEmpty();
		return Json.obj("stock_code", k.code, "stock_name", k.name, "add_time", k.buyDate, "buy_time", k.buyDate,
				"sell_time", k.sellDate, "buy_price", money(k.buy), "sell_price", held ? "" : money(k.price),
				"sell_amount", held ? "0" : String.valueOf(amount), "profit", money((k.price - k.buy) * amount),
				"market_value", money(held ? k.price * amount : 0), "profit_rate", rate(k.price / k.buy - 1),
				"holding_amount", held ? amount : 0, "valid_amount", held && !k.buyDate.equals(LocalDate.now(ZONE).toString()) ? amount : 0,
				"last_price", money(k.price), "rise", rate(k.price / k.buy - 1));
	}

	private Map<String, Object> history(Map<String, String> q) {
		if (!"109".equals(q.get("appid"))) return Json.obj("code", 1, "msg", "appid错误");
		String t = q.getOrDefault("time", "");
		boolean back = !"forward".equals(q.get("direction"));
		long time;
		try {
			time = t.isEmpty() ? (back ? Long.MAX_VALUE : 0) : Long.parseLong(t);
		} catch (NumberFormatException e) {
			return Json.obj("code", 2, "msg", "time格式错误");
		}
		String role = q.getOrDefault("rolename", "");
		List<Map<String, Object>> sel = new ArrayList<>();
		for (Map<String, Object> m : messages) {
			long c = (long) num(m, "created");
			String r = str(m, "rolename");
			if ((r.isEmpty() || r.equals(role)) && (back ? c < time : c > time)) sel.add(m);
		}
		sel.sort((a, b) -> Long.compare((long) num(a, "created"), (long) num(b, "created")));
		int batch = 20; // the app's page (LoadMessagesTask): a full batch makes it page older messages by time
		if (back || t.isEmpty()) sel = sel.subList(Math.max(0, sel.size() - batch), sel.size()); // a first load gets the newest
		else sel = sel.subList(0, Math.min(batch, sel.size()));
		List<Object> out = new ArrayList<>();
		for (int i = sel.size() - 1; i >= 0; i--) {
			Map<String, Object> m = sel.get(i);
			String url = str(m, "url");
			String proto = Json.write(Json.obj("TITLE", m.get("title"), "URL", url.startsWith("/") ? base + url : url, "ACT", m.get("act"),
					"BUTTON", m.get("button"), "OPT", m.get("opt")));
			out.add(Json.obj("msgid", m.get("msgid"), "created", m.get("created"), "alert", m.get("alert"), "protocol", proto));
		}
		return Json.obj("code", 0, "msg", "", "data", out);
	}

	private List<Object> brokerDirectory() {
		Map<String, List<Object>> byLetter = new TreeMap<>();
		for (Object o : list(data, "brokers")) {
			Map<String, Object> b = map(o);
			List<Object> areas = new ArrayList<>();
			for (Object ao : list(b, "areas")) {
				Map<String, Object> a = map(ao);
				List<Object> depts = new ArrayList<>();
				for (Object d : list(a, "depts")) depts.add(Json.obj("dept_name", at(d, 0), "dept_code", at(d, 1)));
				areas.add(Json.obj("area_name", a.get("area"), "list", depts));
			}
			byLetter.computeIfAbsent(str(b, "start"), k -> new ArrayList<>()).add(Json.obj("broker_name", b.get("name"),
					"broker_code", b.get("code"), "broker_img", base + "/sat/img/" + b.get("img") + ".png", "yyb", areas));
		}
		List<Object> out = new ArrayList<>();
		byLetter.forEach((k, v) -> out.add(Json.obj("start", k, "list", v)));
		return out;
	}

	private Map<String, Object> banners() {
		List<Object> dbo = new ArrayList<>(), marquee = new ArrayList<>();
		for (Object o : list(data, "banners"))
			dbo.add(Json.obj("img", base + "/sat/img/" + at(o, 0) + ".png", "url", base + "/sat/page/" + at(o, 1)));
		for (Object o : list(data, "marquee"))
			marquee.add(Json.obj("txt", at(o, 0), "url", base + "/sat/page/" + at(o, 1)));
		return Json.obj("code", 0, "msg", "", "DBO", dbo, "marquee", marquee);
	}

	private String help(Map<String, String> q) {
		User u = users.get(q.getOrDefault("userid", ""));
		if (u == null) return "<p>用户不存在</p>";
		StringBuilder b = new StringBuilder("1".equals(q.get("sim")) ? "<p>模拟账户使用虚拟资金，不产生真实盈亏。</p>"
				: q.getOrDefault("safepwd", "").isEmpty() ? "<p>请先验证安全密码。</p>" : "<p>实盘账户由券商托管，下单需安全密码确认。</p>");
		for (Account a : u.accounts) b.append("<p>").append(Web.esc(str(broker(a.broker), "name") + " " + a.fundCode)).append("</p>");
		return b.toString();
	}

	// helpers

	private User me(Map<String, String> q) {
		return user(q.containsKey("ths_userid") ? q.get("ths_userid") : q.get("userid"));
	}

	private User user(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null) throw new Fail(9, "用户不存在");
		return u;
	}

	private static User needMobile(User u) {
		if (u.mobile.isEmpty()) throw new Fail(8, "请先绑定手机");
		return u;
	}

	private static void checkSafe(User u, String pwd) {
		if (u.safepwd.isEmpty()) throw new Fail(2, "请先设置安全密码");
		if (!u.safepwd.equals(pwd)) throw new Fail(2, "安全密码错误");
	}

	private static void needPaid(User u, Account a) {
		if (!"356".equals(a.broker) && u.paidUntil <= System.currentTimeMillis() / 1000) throw new Fail(6, "请先购买服务");
	}

	private Account account(User u, String fundId, String fundCode) {
		for (Account a : u.accounts)
			if (a.fundId.equals(fundId) && (fundCode == null || fundCode.isEmpty() || a.fundCode.equals(fundCode))) return a;
		throw new Fail(2, "账户不存在");
	}

	private static Account account(String broker, String fundCode, String fundId, double cash, String pwd) {
		Account a = new Account();
		a.broker = broker; a.fundCode = fundCode; a.fundId = fundId; a.cash = cash; a.tradePwd = pwd;
		return a;
	}

	private Run run(User u, String fundId, String strategyId, String subid) {
		for (Run r : u.runs)
			if (r.fundId.equals(fundId) && r.strategy.equals(strategyId) && (subid == null || subid.equals(r.subid))) return r;
		throw new Fail(2, "策略不存在");
	}

	private String code(User u) {
		u.lastCode = String.format("%06d", random.nextInt(1000000));
		return u.lastCode;
	}

	private static String masked(String m) {
		return m.substring(0, 3) + "****" + m.substring(7);
	}

	private Map<String, Object> broker(String code) {
		for (Object o : list(data, "brokers")) if (code.equals(map(o).get("code"))) return map(o);
		return null;
	}

	private static List<String> departments(Map<String, Object> b) {
		List<String> out = new ArrayList<>();
		for (Object a : list(b, "areas")) for (Object d : list(a, "depts")) out.add(String.valueOf(at(d, 1)));
		return out;
	}

	private Map<String, Object> brokerAccount(String broker, String fundCode) {
		for (Object o : list(data, "broker_accounts")) {
			Map<String, Object> m = map(o);
			if ((broker == null || broker.equals(m.get("broker"))) && String.valueOf(fundCode).equals(m.get("fund_code"))) return m;
		}
		return null;
	}

	private static List<Stock> stocks(Map<String, Object> s) {
		List<Stock> out = new ArrayList<>();
		for (Object o : list(s, "stocks")) {
			List<?> l = (List<?>) o;
			Stock k = new Stock();
			k.code = (String) l.get(0); k.name = (String) l.get(1); k.buyDate = (String) l.get(2);
			k.buy = ((Number) l.get(3)).doubleValue(); k.price = ((Number) l.get(4)).doubleValue(); k.sellDate = (String) l.get(5);
			out.add(k);
		}
		return out;
	}

	private static double successRate(Map<String, Object> s) {
		int win = 0, n = 0;
		for (Stock k : stocks(s)) if (!k.sellDate.isEmpty()) { n++; if (k.price > k.buy) win++; }
		return n == 0 ? 0 : (double) win / n;
	}

	private static double closedReturn(Map<String, Object> s) {
		double r = 0;
		for (Stock k : stocks(s)) if (!k.sellDate.isEmpty()) r += k.price / k.buy - 1;
		return r;
	}

	private static double lineReturn(List<Object> line, int col) {
		if (line.isEmpty()) return 0;
		double first = ((Number) ((List<?>) line.get(0)).get(col)).doubleValue();
		double last = ((Number) ((List<?>) line.get(line.size() - 1)).get(col)).doubleValue();
		return last / first - 1;
	}

	private static Map<String, Object> ok(Object result) {
		return Json.obj("code", 0, "msg", "", "result", result);
	}

	private static Map<String, Object> ok(String msg, Object result) {
		return Json.obj("code", 0, "msg", msg, "result", result);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v + 0.0);
	}

	static String rate(double v) {
		return String.format(Locale.ROOT, "%.2f%%", v * 100 + 0.0);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	static Object at(Object list, int i) {
		return ((List<?>) list).get(i);
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object m, String k) {
		Object v = map(m).get(k);
		return v == null ? new ArrayList<>() : (List<Object>) v;
	}

	static String str(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	static double num(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
	}
}
