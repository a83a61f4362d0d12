// Stand-in for the app's server, for tests and the start example: the computed views, the
// *_Process actions, the requestflow service, Binary chunks and the /docs pages of StubServer.
package com.selvarel.synergy.stubserver;

import static com.selvarel.synergy.stubserver.StubServer.error;
import static com.selvarel.synergy.stubserver.StubServer.ok;
import static com.selvarel.synergy.stubserver.StubServer.str;

import com.selvarel.synergy.stubserver.StubServer.Call;
import com.selvarel.synergy.stubserver.StubServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StubActions {
	private static final Pattern ENTITY_VALUE = Pattern.compile("Entity eq '(\\w+)' and Value eq '([^']*)'");
	private final StubServer s;
	/** Browse sessions: SessionID to the number of rows already answered. */
	private final Map<Integer, Integer> browseSessions = new TreeMap<>();

	StubActions(StubServer s) {
		this.s = s;
	}

	// ---------------------------------------------------------------- views

	/** Rows computed from the stored sets, or null when the name is a plain set. */
	List<Map<String, Object>> view(String name, Call c) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<Map<String, Object>> jobs = s.rowsOf("SMSMainCard");
		switch (name) {
			case "smstodolist": // the jobs of the signed-in engineer
				for (Map<String, Object> j : jobs) {
					if (c.user == null || ODataFilter.same(j.get("ResourceID"), c.user.get("ResID"))) out.add(new LinkedHashMap<>(j));
				}
				return out;
			case "smsmaincard": // each job with the number of rows SMSRelatedJobs answers to the app's request for it
				List<Map<String, Object>> all = view("smsrelatedjobs", c);
				Set<String> fields = StubServer.known(all);
				for (Map<String, Object> j : jobs) {
					Map<String, Object> r = new LinkedHashMap<>(j);
					r.put("RelatedJobsCount", all.stream().filter(ODataFilter.parse("ExcludingJobDetail eq guid'" + j.get("JobDetailID")
							+ "' and ConfigurationAddress eq guid'" + j.get("ConfigurationAddress") + "'", fields)).count());
					out.add(r);
				}
				return out;
			case "recentlyusedrequesttypes": // the types of the requests the signed-in user created, most recent first
				List<Map<String, Object>> mine = new ArrayList<>();
				for (Map<String, Object> r : s.rowsOf("Request")) {
					if (c.user != null && ODataFilter.same(r.get("PersonID"), c.user.get("ResID"))) mine.add(r);
				}
				mine.sort(ODataFilter.orderBy("ModifiedDate desc"));
				Set<Map<String, Object>> types = new LinkedHashSet<>();
				for (Map<String, Object> r : mine) types.add(s.find("RequestType", r.get("RequestType")));
				types.remove(null);
				types.forEach(t -> out.add(new LinkedHashMap<>(t)));
				return out;
			case "backofficewarehouses":
			case "smsmywarehouses": // as the resource of ip-ResourceID (else the signed-in user) sees them; "Resources": who has access, all when absent
				Object resource = c.header("ip-ResourceID") != null ? c.header("ip-ResourceID") : c.user == null ? null : c.user.get("ResID");
				boolean accessibleOnly = "1".equals(c.header("ip-ResourceAccessibleOnly")) || name.equals("smsmywarehouses");
				for (Map<String, Object> w : s.rowsOf("BackOfficeWarehouses")) {
					Map<String, Object> r = new LinkedHashMap<>(w);
					Object resources = r.remove("Resources");
					boolean access = resources == null || list(resources).stream().anyMatch(x -> ODataFilter.same(x, resource));
					if (accessibleOnly && !access) continue;
					r.put("HasAccessToWarehouse", access);
					r.put("IsContactPerson", ODataFilter.same(w.get("Contact"), resource));
					out.add(r);
				}
				return out;
			case "smsrelatedjobs":
			case "smsservicehistory":
				for (Map<String, Object> j : jobs) {
					Map<String, Object> r = new LinkedHashMap<>(j);
					// the history's ConfigurationID is the configuration header the service order shows
					if (name.equals("smsservicehistory")) r.put("ConfigurationID", j.get("ConfigurationHeaderID"));
					out.add(r);
				}
				return out;
			case "smssigninglist": // realized, not yet signed jobs, by customer
				for (Map<String, Object> j : jobs) {
					if (!Boolean.TRUE.equals(j.get("ActualRealization")) || Boolean.TRUE.equals(j.get("Signed"))) continue;
					Map<String, Object> r = new LinkedHashMap<>(j);
					r.put("CustomerID", j.get("AccountID"));
					r.put("ActivityID", j.get("ServiceActivityID"));
					r.put("ActivityDescription", j.get("ActivityTypeDescription"));
					r.put("Configuration", j.get("ConfigurationDescription"));
					r.put("ConfigurationAddressID", j.get("ConfigurationAddress"));
					r.put("ConfigurationHeader", j.get("ConfigurationHeaderDescription"));
					r.put("Division", j.get("Bedrnr"));
					r.put("Engineer", j.get("ResourceName"));
					r.put("SerialNumber", j.get("SerialNumberDescription"));
					r.put("IsMe", c.user != null && ODataFilter.same(j.get("ResourceID"), c.user.get("ResID")));
					out.add(r);
				}
				return out;
			case "smsresourcejobdetails": // the lines of a job as main-card lines; the main line refers to itself here
				for (Map<String, Object> l : s.rowsOf("SMSJobDetail")) {
					Map<String, Object> r = new LinkedHashMap<>(l);
					r.put("JobHeaderID", l.get("JobHeader"));
					r.put("LineReference", l.get("LineReference") == null ? l.get("ID") : l.get("LineReference"));
					r.put("LineReferenceID", r.get("LineReference"));
					r.put("Description", l.get("ItemDescription"));
					r.put("Syscreated", l.get("Created"));
					r.put("Amount", (int) num(l.get("Amount")));
					r.put("UnitPrice", (int) num(l.get("UnitPrice")));
					boolean hours = "H".equalsIgnoreCase(str(l.get("EntryType")));
					Map<String, Object> item = find(s.rowsOf(hours ? "SMSHourItems" : "SMSBrowseMaterial"), hours ? "ItemGuid" : "ItemID", l.get("Item"));
					r.put("ItemUnit", item == null ? null : item.get("Unit"));
					r.put("IsSerialNumberItem", item != null && Boolean.TRUE.equals(item.get("IsSerialNumberItem")));
					r.put("IsFractionAllowedItem", Boolean.TRUE.equals(l.get("IsFractionAllowed")));
					out.add(r);
				}
				return out;
			case "smsproblems": // per service activity: the problems of its job's division
				if (!str(c.q.get("$filter")).contains("ServiceActivityID")) return null;
				for (Map<String, Object> j : jobs) {
					for (Map<String, Object> p : s.rowsOf("SMSProblems")) {
						if (!ODataFilter.same(p.get("Division"), j.get("Bedrnr"))) continue;
						Map<String, Object> r = new LinkedHashMap<>(p);
						r.put("ServiceActivityID", j.get("ServiceActivityID"));
						out.add(r);
					}
				}
				return out;
			case "smsproblemsolution": // problem and solution of each job's service activity
				for (Map<String, Object> j : jobs) {
					Map<String, Object> sa = s.find("SMSServiceActivity", j.get("ServiceActivityID"));
					if (sa == null) continue;
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("JobHeaderID", j.get("JobHeaderID"));
					r.put("ServiceActivityID", sa.get("ID"));
					Map<String, Object> p = s.find("SMSProblems", sa.get("Problem")), so = s.find("SMSSolutions", sa.get("Solution"));
					if (p != null) r.putAll(p);
					if (so != null) r.putAll(so);
					out.add(r);
				}
				return out;
			case "smsmobileconfigurations": // a configuration tree per job that has its root
				String filter = str(c.q.get("$filter"));
				for (Map<String, Object> node : s.rowsOf("SMSMobileConfigurations")) {
					if (!filter.contains("Parent") && node.get("Parent") != null) continue;
					for (Map<String, Object> j : jobs) {
						Map<String, Object> current = s.find("SMSMobileConfigurations", j.get("ConfigurationID"));
						Object root = current == null ? j.get("ConfigurationID") : current.getOrDefault("Root", current.get("ID"));
						if (!ODataFilter.same(root, node.getOrDefault("Root", node.get("ID")))) continue;
						Map<String, Object> r = new LinkedHashMap<>(node);
						r.put("ServiceActivityID", j.get("ServiceActivityID"));
						out.add(r);
					}
				}
				return out;
			case "smsdocumentoverview": // documents of a job header, directly or through its service activity
			case "smscontractoverview": // documents of a service request (contracts)
				boolean contracts = name.equals("smscontractoverview");
				for (Map<String, Object> d : s.rowsOf("Document")) {
					Set<Object> headers = new LinkedHashSet<>();
					if (contracts && d.get("RequestID") == null) continue;
					if (!contracts) {
						if (d.get("JobHeaderID") != null) headers.add(d.get("JobHeaderID"));
						for (Map<String, Object> l : s.rowsOf("SMSServiceActivityDocLinks")) {
							if (!ODataFilter.same(l.get("DocumentID"), d.get("ID"))) continue;
							for (Map<String, Object> j : jobs) {
								if (ODataFilter.same(j.get("ServiceActivityID"), l.get("ServiceActivityID"))) headers.add(j.get("JobHeaderID"));
							}
						}
					} else {
						headers.add(null);
					}
					for (Object h : headers) {
						Map<String, Object> r = new LinkedHashMap<>(d);
						r.put("DocumentID", d.get("ID"));
						r.put("Description", d.get("Subject"));
						r.put("DocumentTypeDescription", d.get("TypeName"));
						r.put("AttachmentsCount", d.get("AttachmentCount"));
						r.put("IsMail", d.get("IsEmail"));
						if (!contracts) r.put("JobHeaderID", h);
						out.add(r);
					}
				}
				return out;
			case "binary":
				s.binaries.forEach((id, chunks) -> chunks.forEach((seq, bytes) -> {
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("MessageID", id);
					r.put("Sequence", seq);
					r.put("Data", Base64.getEncoder().encodeToString(bytes));
					out.add(r);
				}));
				return out;
			default:
				return null;
		}
	}

	/** The requests the $filter's Entity and Value parameters link to (Person: its requests; All: every request). */
	List<Map<String, Object>> requests(Call c) {
		Matcher m = ENTITY_VALUE.matcher(str(c.q.get("$filter")));
		if (!m.find() || m.group(1).equalsIgnoreCase("All")) return s.rowsOf("Request");
		String field = m.group(1).equalsIgnoreCase("ContactPerson") ? "ContactID" : m.group(1) + "ID";
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : s.rowsOf("Request")) {
			if (ODataFilter.same(r.get(field), m.group(2))) out.add(r);
		}
		return out;
	}

	/** What the server refuses to insert: a job line whose service order does not exist (any more). */
	Reply refuse(String set, Map<String, Object> values) {
		if (!set.equalsIgnoreCase("SMSJobDetail")) return null;
		Object job = values.get("LineReference") != null && !str(values.get("LineReference")).isEmpty() ? values.get("LineReference") : values.get("ID");
		return find(s.rowsOf("SMSMainCard"), "JobDetailID", job) != null ? null : error(404, "Service order not found: " + job);
	}

	/** Keeps the job cards in step with what was written to lines, service activities and attachments; a deleted job takes its lines along. */
	void afterWrite(String set, Map<String, Object> row, Call c) {
		switch (set.toLowerCase(Locale.ROOT)) {
			case "smsmaincard":
				if (!s.rowsOf("SMSMainCard").contains(row)) {
					s.rowsOf("SMSJobDetail").removeIf(l -> ODataFilter.same(l.get("ID"), row.get("JobDetailID")) || ODataFilter.same(l.get("LineReference"), row.get("JobDetailID")));
				}
				break;
			case "smsjobdetail":
				Map<String, Object> job = find(s.rowsOf("SMSMainCard"), "JobDetailID", row.get("ID"));
				if (job != null && s.rowsOf("SMSJobDetail").contains(row)) {
					if (row.containsKey("Notes")) job.put("JobDetailRemarks", row.get("Notes"));
					if (row.get("StartDate") != null) job.put("StartDate", row.get("StartDate"));
					if (row.get("EndDate") != null) job.put("EndDate", row.get("EndDate"));
				}
				if (c.user != null && row.get("CreatorFullName") == null) row.put("CreatorFullName", c.user.get("FullName"));
				Map<String, Object> moved = job != null ? job : find(s.rowsOf("SMSMainCard"), "JobDetailID", row.get("LineReference"));
				Map<String, Object> header = s.find("SMSJobHeader", row.get("JobHeader"));
				if (moved != null && header != null) { // a line put under another job header (configuration tree) takes its job along
					moved.put("JobHeaderID", header.get("ID"));
					Map<String, Object> main = s.find("SMSJobDetail", moved.get("JobDetailID"));
					if (main != null) main.put("JobHeader", header.get("ID"));
					Map<String, Object> node = s.find("SMSMobileConfigurations", header.get("ServiceItem"));
					if (node != null) {
						moved.put("ConfigurationID", node.get("ID"));
						moved.put("ConfigurationDescription", node.get("Description") + " " + node.get("ConfigurationCode"));
					}
				}
				break;
			case "smsserviceactivity":
				Map<String, Object> p = s.find("SMSProblems", row.get("Problem"));
				for (Map<String, Object> j : s.rowsOf("SMSMainCard")) {
					if (!ODataFilter.same(j.get("ServiceActivityID"), row.get("ID"))) continue;
					j.put("ProblemCode", p == null ? null : p.get("ProblemCode"));
					j.put("ProblemDescription", p == null ? null : p.get("ProblemDescription"));
				}
				break;
			case "documentattachment":
				Map<String, Object> doc = s.find("Document", row.get("DocumentID"));
				if (doc != null) {
					doc.put("AttachmentCount", (int) s.rowsOf("DocumentAttachment").stream().filter(a -> ODataFilter.same(a.get("DocumentID"), doc.get("ID"))).count());
				}
				break;
			case "contactperson":
				row.putIfAbsent("ID", row.get("ContactID"));
				if (row.get("FullName") == null) row.put("FullName", (str(row.get("FirstName")) + " " + str(row.get("LastName"))).trim());
				Map<String, Object> acc = s.find("MobileAccount", row.get("AccountID"));
				if (acc != null) row.putIfAbsent("AccountName", acc.get("AccountName"));
				break;
			default:
				break;
		}
	}

	// ---------------------------------------------------------------- exact.action service

	@SuppressWarnings("unchecked")
	Reply action(String name, Call c) {
		Map<String, Object> body = StubServer.body(c);
		Map<String, Object> in = body.get("InputMessage") instanceof Map ? (Map<String, Object>) body.get("InputMessage") : body;
		switch (name.toLowerCase(Locale.ROOT)) {
			case "getserverinfo_process": {
				Map<String, Object> d = new LinkedHashMap<>(s.serverInfo);
				d.put("IsServiceEngineer", c.user.getOrDefault("IsServiceEngineer", true));
				return ok(d);
			}
			case "gettermslist_process":
				return ok(Map.of("results", s.rowsOf("Terms")));
			case "getsettings_process": {
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> r : s.rowsOf("Settings")) {
					if (str(r.get("Module")).equalsIgnoreCase(str(in.get("Module")))
							&& (in.get("Settings") == null || str(r.get("SettingName")).equalsIgnoreCase(str(in.get("Settings"))))) out.add(r);
				}
				return ok(Map.of("results", out));
			}
			case "getunreadrequestcount_process":
				return ok(Map.of("Count", s.rowsOf("Request").stream().filter(r -> Boolean.FALSE.equals(r.get("IsRead"))).count()));
			case "createbacoapplog_process": {
				Map<String, Object> entry = new LinkedHashMap<>(in);
				entry.put("ResID", c.user.get("ResID"));
				s.upsert("BacoAppLog", entry, c);
				return ok(Map.of());
			}
			case "jobrealize_process":
			case "canceljobrealize_process": {
				boolean realize = name.toLowerCase(Locale.ROOT).startsWith("job");
				Map<String, Object> job = find(s.rowsOf("SMSMainCard"), "JobDetailID", in.get("JobDetailID"));
				if (job == null) return error(404, "Service order not found: " + in.get("JobDetailID"));
				if (Boolean.TRUE.equals(job.get("Signed"))) return error(400, "The service order is already signed.");
				job.put("ActualRealization", realize);
				Map<String, Object> line = s.find("SMSJobDetail", job.get("JobDetailID"));
				if (line != null) {
					line.put("ActualRealization", realize);
					line.put("Realized", realize);
				}
				return ok(Map.of("Result", "success"));
			}
			case "signjob_process": {
				List<Object> ids = list(in.get("JobDetailIDs"));
				List<Map<String, Object>> signed = new ArrayList<>();
				for (Object id : ids) {
					Map<String, Object> job = find(s.rowsOf("SMSMainCard"), "JobDetailID", id);
					if (job == null) return error(404, "Service order not found: " + id);
					if (!Boolean.TRUE.equals(job.get("ActualRealization"))) return error(400, "The service order is not realized: " + id);
					signed.add(job);
				}
				for (Map<String, Object> job : signed) {
					job.put("Signed", true);
					job.put("SignatureMessageID", in.get("SignatureMessageID"));
					Map<String, Object> line = s.find("SMSJobDetail", job.get("JobDetailID"));
					if (line != null) line.put("Signed", true);
				}
				Map<String, Object> doc = new LinkedHashMap<>();
				doc.put("Subject", in.get("Subject"));
				doc.put("Body", in.get("DocumentContent"));
				doc.put("TypeName", "Signed delivery note");
				doc.put("Filename", in.get("Filename"));
				doc.put("Email", in.get("Email"));
				doc.put("SignatureMessageID", in.get("SignatureMessageID"));
				doc.put("JobDetailIDs", ids);
				doc.put("JobHeaderID", signed.isEmpty() ? null : signed.get(0).get("JobHeaderID"));
				doc.put("AttachmentCount", 0);
				doc.put("IsEmail", false);
				s.upsert("Document", doc, c);
				return ok(Map.of("Result", "success"));
			}
			case "getsignemailaddresses_process":
			case "getsigndocument_process": {
				List<Object> ids = list(in.get("JobDetailIDs"));
				List<Object> mails = new ArrayList<>(), names = new ArrayList<>();
				StringBuilder pdf = new StringBuilder("%PDF-1.4\n% Delivery note\n");
				for (Object id : ids) {
					Map<String, Object> job = find(s.rowsOf("SMSMainCard"), "JobDetailID", id);
					if (job == null) return error(404, "Service order not found: " + id);
					pdf.append("<< /Type /Page >> % ").append(job.get("RequestDescription")).append(" - ").append(job.get("AccountName")).append('\n');
					for (Map<String, Object> who : new Map[]{s.find("ContactPerson", job.get("AccountContactID")), s.find("MobileAccount", job.get("AccountID"))}) {
						String mail = who == null ? "" : str(who.get("EmailAddress"));
						if (!mail.isEmpty() && !mails.contains(mail)) {
							mails.add(mail);
							names.add(who.containsKey("FullName") ? who.get("FullName") : who.get("AccountName"));
						}
					}
				}
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("EmailAddresses", Map.of("results", mails));
				d.put("FullNames", Map.of("results", names));
				d.put("Result", "success");
				if (name.toLowerCase(Locale.ROOT).startsWith("getsignemail")) {
					d.put("ErrorMessage", "");
					return ok(d);
				}
				String blob = "{" + UUID.randomUUID().toString().toUpperCase(Locale.ROOT) + "}";
				s.chunks(blob).put(0, pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
				d.put("MessageIDs", Map.of("results", List.of(blob)));
				d.put("JobDetailIDsOut", Map.of("results", ids));
				return ok(Map.of("results", List.of(d)));
			}
			case "uploadimage_process": {
				Map<String, Object> job = find(s.rowsOf("SMSMainCard"), "ServiceActivityID", in.get("ServiceActivityID"));
				Map<String, Object> doc = new LinkedHashMap<>();
				doc.put("Subject", in.get("Subject"));
				doc.put("Body", in.get("Description"));
				doc.put("TypeName", "Image");
				doc.put("ServiceActivityID", in.get("ServiceActivityID"));
				doc.put("JobHeaderID", job == null ? null : job.get("JobHeaderID"));
				doc.put("IsEmail", false);
				doc = s.upsert("Document", doc, c);
				String file = str(in.get("Filename"));
				Map<String, Object> att = new LinkedHashMap<>();
				att.put("DocumentID", doc.get("ID"));
				att.put("MessageID", in.get("BlobReference"));
				att.put("AttachmentFileName", file);
				att.put("AttachmentFileExtension", file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT) : "");
				s.upsert("DocumentAttachment", att, c);
				s.upsert("SMSServiceActivityDocLinks", new LinkedHashMap<>(Map.of("ServiceActivityID", str(in.get("ServiceActivityID")), "DocumentID", doc.get("ID"))), c);
				return ok(in);
			}
			case "updateaddresslocation_process": {
				for (Object o : list(((Map<String, Object>) in.getOrDefault("AddressLocation", Map.of())))) {
					Map<String, Object> loc = StubServer.body(callWith(str(o)));
					for (String set : new String[]{"AccountLocation", "Address"}) {
						for (Map<String, Object> r : s.rowsOf(set)) {
							if (ODataFilter.same(r.getOrDefault("AddressID", r.get("ID")), loc.get("AddressID"))) {
								r.put("Latitude", str(loc.get("Latitude")));
								r.put("Longitude", str(loc.get("Longitude")));
							}
						}
					}
				}
				return ok(Map.of("Result", "success"));
			}
			case "getrequestsummary_process": {
				Map<Object, Map<String, Object>> byType = new LinkedHashMap<>();
				for (Map<String, Object> r : s.rowsOf("Request")) {
					Map<String, Object> t = byType.computeIfAbsent(r.get("RequestType"), k -> new LinkedHashMap<>(Map.of(
							"RequestType", k, "RequestTypeDescription", str(r.get("RequestTypeDescription")), "CategoryDescription", "Requests",
							"CountPerType", 0, "IsSalesForecast", false, "IsSalesCycleProcessRelated", false)));
					t.put("CountPerType", (Integer) t.get("CountPerType") + 1);
				}
				return ok(Map.of("results", new ArrayList<>(byType.values())));
			}
			case "getdocumentsummary_process": {
				Map<String, Integer> byType = new TreeMap<>();
				s.rowsOf("Document").forEach(d -> byType.merge(str(d.get("TypeName")), 1, Integer::sum));
				List<Map<String, Object>> out = new ArrayList<>();
				byType.forEach((t, n) -> out.add(Map.of("DocumentType", t, "CountPerType", n)));
				return ok(Map.of("results", out));
			}
			default:
				return error(404, "Unknown service operation '" + name + "'.");
		}
	}

	// ---------------------------------------------------------------- Binary, docs

	/** One uploaded chunk {"MessageID","DataString"(base64),"Sequence","Encoded"}; chunks are joined by Sequence. */
	Reply binaryChunk(Call c) {
		Map<String, Object> in = StubServer.body(c);
		if (in.get("MessageID") == null) return error(400, "MessageID is required.");
		int seq = (int) num(in.get("Sequence"));
		s.chunks(str(in.get("MessageID"))).put(seq, Base64.getMimeDecoder().decode(str(in.get("DataString"))));
		return ok(Map.of("MessageID", in.get("MessageID"), "Sequence", seq));
	}

	/** /docs/DocBinBlob.aspx (attachment bytes), /docs/docview.aspx (document body); others 404. */
	Reply docs(String page, Call c) {
		if (page.startsWith("docbinblob.aspx")) {
			Map<String, Object> att = s.find("DocumentAttachment", c.q.get("AttID"));
			byte[] data = att == null ? null : s.binary(str(att.get("MessageID")));
			if (data != null) return new Reply(200, "application/octet-stream", data, null);
		} else if (page.startsWith("docview.aspx")) {
			Map<String, Object> doc = s.find("Document", c.q.get("DocumentID"));
			if (doc != null) {
				return new Reply(200, "text/html; charset=utf-8", ("<html><body>" + str(doc.get("Body")) + "</body></html>").getBytes(StandardCharsets.UTF_8), null);
			}
		}
		return new Reply(404, null, null, null);
	}

	// ---------------------------------------------------------------- exact.requestflow service

	@SuppressWarnings("unchecked")
	Reply requestFlow(String op, Call c) {
		Map<String, Object> body = StubServer.body(c);
		Object input = body.get("InputMessage");
		Map<String, Object> in = input instanceof Map ? (Map<String, Object>) input : Map.of();
		switch (op.toLowerCase(Locale.ROOT)) {
			case "opennew": {
				Map<String, Object> type = s.find("RequestType", in.get("RequestType"));
				return type == null ? error(404, "Unknown request type " + in.get("RequestType")) : ok(requestData(null, type));
			}
			case "retrieveall": {
				Map<String, Object> req = s.find("Request", in.get("RequestID"));
				return req == null ? error(404, "Request not found: " + in.get("RequestID")) : ok(requestData(req, s.find("RequestType", req.get("RequestType"))));
			}
			case "action": {
				Map<String, Object> values = new LinkedHashMap<>();
				if (input instanceof List) {
					for (Map<String, Object> p : (List<Map<String, Object>>) input) values.put(str(p.get("Name")), p.get("Value"));
				}
				Map<String, Object> req = s.find("Request", values.get("ID"));
				Map<String, Object> type = s.find("RequestType", req != null ? req.get("RequestType") : values.get("Type"));
				if (type == null) return error(404, "Unknown request or request type.");
				Map<String, Object> row = new LinkedHashMap<>(values);
				row.remove("Type");
				row.put("RequestType", type.get("RequestType"));
				row.put("RequestTypeDescription", type.get("RequestTypeDescription"));
				String action = str(body.get("Name"));
				row.put("StatusDescription", action.equalsIgnoreCase("Draft") ? "Draft" : action.equalsIgnoreCase("Realize") ? "Realized"
						: req == null || action.equalsIgnoreCase("Submit") ? "Open" : req.get("StatusDescription"));
				if (req == null) row.put("PersonID", c.user.get("ResID"));
				Map<String, Object> stored = new LinkedHashMap<>(req == null ? Map.of() : (Map<String, Object>) req.getOrDefault("Values", Map.of()));
				stored.putAll(values);
				stored.remove("ID");
				// a submit needs the mandatory properties filled in, another action those mandatory at its stage
				List<String> missing = new ArrayList<>();
				for (Map<String, Object> p : (List<Map<String, Object>>) type.getOrDefault("Properties", List.of())) {
					boolean required = action.equalsIgnoreCase("Submit") ? Boolean.TRUE.equals(p.get("IsMandatory")) : action.equalsIgnoreCase(str(p.get("MandatoryAt")));
					if (required && str(stored.get(p.get("Name"))).isBlank()) missing.add(str(p.get("Caption")));
				}
				if (!missing.isEmpty()) return error(400, "Mandatory: " + String.join(", ", missing));
				row.put("Values", stored);
				Map<String, Object> acc = s.find("MobileAccount", values.get("AccountID"));
				if (acc != null) {
					row.put("AccountID", acc.get("ID"));
					row.put("AccountName", acc.get("AccountName"));
				}
				return ok(requestData(s.upsert("Request", row, c), type));
			}
			case "browse":
				return browse(body);
			default:
				return error(404, "Unknown requestflow operation '" + op + "'.");
		}
	}

	/**
	 * The lookup rows of a browseable request property: the columns the seed's "browse" gives the property's Entity,
	 * one row per item of the entity's set that contains each SearchColumns text ("BaseName,text") in that column,
	 * BatchSize rows a page; a SessionID of 0 starts at the first row, a returned one goes on after its last page.
	 */
	@SuppressWarnings("unchecked")
	private Reply browse(Map<String, Object> in) {
		Map<String, Object> type = s.find("RequestType", in.get("RequestType"));
		Map<String, Object> property = null;
		for (Map<String, Object> p : (List<Map<String, Object>>) (type == null ? List.of() : type.getOrDefault("Properties", List.of()))) {
			if (str(p.get("Name")).equalsIgnoreCase(str(in.get("PropertyName")))) property = p;
		}
		List<Map<String, Object>> columns = property == null ? null : s.browse.get(str(property.get("Entity")));
		if (columns == null) return error(400, "The property " + in.get("PropertyName") + " can not be browsed.");
		List<Map<String, Object>> rows = new ArrayList<>(s.rowsOf(StubServer.base(str(property.get("Entity")))));
		for (Object search : list(in.get("SearchColumns"))) {
			String[] columnText = str(search).split(",", 2);
			Map<String, Object> column = find(columns, "BaseName", columnText[0]);
			String text = columnText.length < 2 ? "" : columnText[1].toLowerCase(Locale.ROOT);
			rows.removeIf(r -> column == null || !str(r.get(column.get("Field"))).toLowerCase(Locale.ROOT).contains(text));
		}
		int session = (int) num(in.get("SessionID"));
		if (!browseSessions.containsKey(session)) {
			session = browseSessions.size() + 1;
			browseSessions.put(session, 0);
		}
		int from = Math.min(browseSessions.get(session), rows.size()), to = Math.min(rows.size(), from + Math.max(1, (int) num(in.get("BatchSize"))));
		browseSessions.put(session, to);
		List<Map<String, Object>> info = new ArrayList<>(), page = new ArrayList<>();
		for (Map<String, Object> column : columns) {
			Map<String, Object> shown = new LinkedHashMap<>(column);
			shown.remove("Field");
			info.add(shown);
		}
		for (Map<String, Object> r : rows.subList(from, to)) {
			List<String> values = new ArrayList<>();
			for (Map<String, Object> column : columns) values.add(str(r.get(column.get("Field"))));
			page.add(Map.of("Values", "[\"" + String.join("\\\",\\\"", values) + "\"]"));
		}
		return ok(Map.of("SessionID", session, "ColumnInfo", Map.of("results", info), "Rows", Map.of("results", page)));
	}

	/** RequestData: header, the type's properties with the request's values, actions and the flow. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> requestData(Map<String, Object> req, Map<String, Object> type) {
		Map<String, Object> values = req == null ? Map.of() : (Map<String, Object>) req.getOrDefault("Values", Map.of());
		Map<String, Object> header = new LinkedHashMap<>();
		header.put("RequestID", req == null ? null : req.get("ID"));
		header.put("RequestNumber", req == null ? null : req.get("HID"));
		header.put("RequestType", type == null ? null : type.get("RequestType"));
		header.put("RequestTypeDescription", type == null ? null : type.get("RequestTypeDescription"));
		header.put("Status", req == null ? "New" : req.get("StatusDescription"));
		header.put("StatusID", req == null ? 0 : "Draft".equals(req.get("StatusDescription")) ? 5 : 1);
		header.put("RequestAttachmentCount", 0);
		header.put("UseInCalendar", type != null && Boolean.TRUE.equals(type.get("CalendarMode")));
		header.put("Modified", req == null ? null : req.get("ModifiedDate"));
		header.put("UseLine", false);
		header.put("UseTimestamp", false);
		header.put("WorkflowCommentsFreezed", false);
		// one stage, "Realize", until the request is realized; an open request's properties "MandatoryAt" it are mandatory
		boolean open = req != null && "Open".equals(req.get("StatusDescription"));
		String current = req != null && "Realized".equals(req.get("StatusDescription")) ? "" : "Realize";
		List<Map<String, Object>> props = new ArrayList<>();
		for (Map<String, Object> p : (List<Map<String, Object>>) (type == null ? List.of() : type.getOrDefault("Properties", List.of()))) {
			Map<String, Object> r = new LinkedHashMap<>(p);
			if (current.equals(r.remove("MandatoryAt")) && open) r.put("IsMandatory", true);
			if (values.containsKey(p.get("Name"))) r.put("Value", str(values.get(p.get("Name"))));
			r.putIfAbsent("DisplayValue", r.get("Value"));
			props.add(r);
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("RequestHeader", header);
		d.put("Request", Map.of("results", props));
		d.put("Actions", Map.of("results", type == null ? List.of() : type.getOrDefault("Actions", List.of())));
		d.put("Flow", Map.of("Current", current, "Stages", Map.of("results", List.of(Map.of("Name", "Realize", "Caption", "Realize")))));
		return d;
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, Object> find(List<Map<String, Object>> rows, String field, Object key) {
		return key == null ? null : StubServer.find(rows, field, str(key));
	}

	/** {"results":[..]}, a list or one value, as a list. */
	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		if (o instanceof Map<?, ?> m) o = m.get("results");
		return o instanceof List ? (List<Object>) o : o == null ? List.of() : List.of(o);
	}

	private static Call callWith(String body) {
		Call c = new Call();
		c.body = body;
		return c;
	}

	private static double num(Object o) {
		try {
			return o instanceof Number n ? n.doubleValue() : Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
