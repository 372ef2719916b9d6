/*
 * Holds the parsed login-notice reply: a Notice with title and description, a list of key/value
 * Issue items, and the result code and result strings. LoginNoticeRequest fills it through the
 * setters. The toString methods nest, so printing an entry also prints its notice and each issue.
 */
package com.baidu.gamesdk.pay;

import java.io.Serializable;
import java.util.List;

public class LoginQuestEntry {
    private Notice notice;
    /**
     * The list is stored as given; the setter takes the caller's list without copying it.
     */
    private List<Issue> IssuesList;
    private String ResultCode;
    private String Result;
    private static final long serialVersionUID = 1L;

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public List<Issue> getIssuesList() {
        return IssuesList;
    }

    public void setIssuesList(List<Issue> issuesList) {
        IssuesList = issuesList;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    @Override
    public String toString() {
        // Formats as "LoginQuestEntry [Notice=..., IssuesList=..., ...]", calling Notice.toString
        // and each Issue.toString inside.
        return "LoginQuestEntry [Notice=" + notice + ", IssuesList=" + IssuesList + ", ResultCode="
                + ResultCode + ", Result=" + Result + "]";
    }

    /**
     * Title and description of the notice. This nested class implements Serializable;
     * LoginQuestEntry and Issue do not.
     */
    public static class Notice implements Serializable {
        private String noticeTitle;
        private String noticeDes;
        private static final long serialVersionUID = 1L;

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getNoticeDes() {
            return noticeDes;
        }

        public void setNoticeDes(String noticeDes) {
            this.noticeDes = noticeDes;
        }

        @Override
        public String toString() {
            return "Notice [noticeTitle=" + noticeTitle + ", noticeDes=" + noticeDes + "]";
        }
    }

    /**
     * One key/value pair from the IssuesList array. LoginNoticeRequest creates one only when both
     * key and value are non-null.
     */
    public static class Issue {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Note the label here is "Issues", not the class name.
            return "Issues [key=" + key + ", value=" + value + "]";
        }
    }

}
