/*
 * Submits a signed delivery note for one or more job details to the SignJob_Process action.
 * submitSignJob builds the JSON body by hand from the DBSignData: the job detail id array, a
 * document text of remarks, date and signer name, a subject, a PDF filename derived from the sign
 * date and time, the signature message id and an email. Free-text fields pass through escapeJson
 * first. loadDataFromNetwork forwards to submitSignJob.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ResultData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.joda.time.DateTime;

public class SignJobRequest extends BaseRequest {

    private final DBSignData signData;
    private final TimeZone timeZone;
    /**
     * Not final because submitSignJob strips its braces in place, so a later call sees the
     * already-stripped value.
     */
    private String signatureMessageId;

    public SignJobRequest(IBaseParent parentActivity, DBSignData signData, String signatureMessageId, TimeZone timeZone) {
        super(ResultData.class, parentActivity.getContext());
        this.timeZone = timeZone;

        this.signatureMessageId = signatureMessageId;
        this.signData = signData;
    }

    public ResultData submitSignJob() throws IOException {
        ResultData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + "/services/exact.action.REST.svc/SignJob_Process";

            // Each id is quoted and comma-separated, so ids x and y give "JobDetailIDs" :
            // {"results":["x","y"]}. The first flag avoids a leading comma, and no ids give an
            // empty array.
            StringBuilder sb = new StringBuilder("\"JobDetailIDs\" : {\"results\":[");
            boolean first = true;
            for (String jobDetailId : signData.getJobDetailIds()) {
                if (!first)
                    sb.append(",");

                sb.append(String.format("\"%s\"", jobDetailId));
                first = false;
            }
            sb.append("]}");

            DateTime signDate = signData.getSignDate();
            String monthName = Utilities.getMonthName(signDate.getMonthOfYear());
            // Day and year are printed as plain numbers and the month as its name from
            // Utilities.getMonthName, in day-month-year order.
            String formattedSignDate = String.format("%s %s %s", signDate.getDayOfMonth(), monthName, signDate.getYear());

            String formattedSignTime = Utilities.formatTime(signDate);

            // Colons in the formatted time become hyphens so the time can be part of the PDF
            // filename.
            String fileSignTime = formattedSignTime.replace(':', '-');

            // Remarks, date and signer name are separated by pairs of CRLF, leaving a blank line
            // between each.
            String documentContent = String.format("\"DocumentContent\" : \"%s\r\n\r\n%s\r\n\r\n%s\"", escapeJson(signData.getRemarks()), formattedSignDate, escapeJson(signData.getSignName()));
            // Year, month and day are unpadded, so month 3 appears as 3 rather than 03, followed
            // by the hyphenated time. This value fills the name part of
            // SignedDeliveryNote_<name>.pdf.
            String generatedFilename = String.format("%s-%s-%s-%s", signDate.getYear(), signDate.getMonthOfYear(), signDate.getDayOfMonth(), fileSignTime);
            String signDateTimeString = String.format("%s %s ", formattedSignDate, formattedSignTime);
            // The subject ends with the date, the time and a trailing space, because
            // signDateTimeString carries one.
            String subject = String.format("\"Subject\" : \"%s: Signed delivery note %s\"", escapeJson(signData.getAccountName()), signDateTimeString);

            // Braces are stripped, so {abc} becomes abc and the id is sent bare.
            signatureMessageId = signatureMessageId.replace("{", "");
            signatureMessageId = signatureMessageId.replace("}", "");

            String signatureMessageIDString = String.format("\"SignatureMessageID\" : \"%s\"", signatureMessageId);
            String filename = String.format("\"Filename\" : \"SignedDeliveryNote_%s.pdf\"", generatedFilename);
            // A null email is sent as an empty string rather than as the text null.
            String email = String.format("\"Email\" : \"%s\"", signData.getEmail() == null ? "" : signData.getEmail());

            // Fields are written in this order: Email, Subject, DocumentContent, JobDetailIDs,
            // SignatureMessageID, Filename.
            String inputMessage = String.format("{\"InputMessage\":{%s,%s,%s,%s,%s,%s}}", email, subject, documentContent, sb.toString(), signatureMessageIDString, filename);

            HttpResponse httpResponse = executePostWithDataService(new GenericUrl(url), inputMessage);

            result = (ResultData) parseResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    /**
     * Escapes a string for use inside a JSON string literal. Quote and backslash get a preceding
     * backslash; newline, carriage return and tab use their short escapes. Other characters below
     * 0x20 become a unicode escape with four hex digits, so 0x01 gives digits 0001. Null input
     * returns null, which String.format then prints as the text null.
     */
    private static String escapeJson(String value) {
        if (value == null)
            return null;
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20)
                        out.append(String.format("\\u%04x", (int) c));
                    else
                        out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return submitSignJob();
    }
}
