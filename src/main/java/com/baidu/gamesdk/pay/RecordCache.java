/*
 * Keeps a small list of saved login records in an app-private file, stored as a JSON array passed
 * through DesCodec, and answers lookups, updates and removals over it. Most operations read the
 * file afresh into a new list, change that list in memory and write the whole list back; the
 * synchronized methods share the instance lock, so one read-modify-write finishes before another
 * starts on the same instance. Each operation also pairs the primary file with a backup list
 * handled through readBackup and writeBackup, and the selection methods merge the two. No list is
 * kept between calls, so the file is the only shared state.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RecordCache {
    /**
     * Cap on records per list enforced by insertEntry, which evicts the record with the smallest
     * time to admit a new account once 5 are stored; elsewhere it only sizes initial list
     * capacity.
     */
    private static final int maxSize = 5;

    /**
     * Name given to openFileInput and openFileOutput, so the file lives in the app's internal
     * files directory.
     */
    private static final String fileName = "bdp_bd";

    /**
     * Checked only by findBest among the methods here; the flag comes from SharedPrefs.getAl.
     */
    boolean isSupported(Context context) {
        return SharedPrefs.getAl(context);
    }

    /**
     * Scans from the end toward the start, so when several records match the user the one stored
     * last wins; the backup list is tried only if the primary has no match. Returns null when
     * neither matches, including when the file is missing or unreadable, because readFile swallows
     * every exception.
     */
    synchronized LoginParams findEntry(Context context, LoginToken token) {
        List<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        List<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, primaryEntries, fileName);
            for (int i = primaryEntries.size() - 1; i >= 0; i--) {
                LoginParams candidate = primaryEntries.get(i);
                if (candidate.getLoginToken().isSameUser(token)) {
                    return candidate;
                }
            }
            readBackup(context, secondaryEntries, fileName);
            for (int i = secondaryEntries.size() - 1; i >= 0; i--) {
                LoginParams candidate = secondaryEntries.get(i);
                if (candidate.getLoginToken().isSameUser(token)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Deletes every record of the token's user from each list and rewrites a list only when
     * removeMatching reports a change, so a call that matches nothing leaves the file untouched.
     */
    synchronized void removeEntries(Context context, LoginToken token) {
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, primaryEntries, fileName);
            if (removeMatching(primaryEntries, token)) {
                writeFile(context, primaryEntries, fileName);
            }
            readBackup(context, secondaryEntries, fileName);
            if (removeMatching(secondaryEntries, token)) {
                writeBackup(context, secondaryEntries, fileName);
            }
        }
    }

    /**
     * Keeps matching records but sets their login-token sign to an empty string; unlike
     * removeEntries it touches only the primary file and writes it back even when nothing matched.
     */
    synchronized void clearMatching(Context context, LoginToken token) {
        List<LoginParams> entries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, entries, fileName);
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).getLoginToken().isSameUser(token)) {
                    entries.get(i).getLoginToken().setSign("");
                }
            }
            writeFile(context, entries, fileName);
        }
    }

    /**
     * Walks backward so that remove(i) shifts only elements already visited; a forward loop on the
     * same index would skip the element after each removal.
     */
    private boolean removeMatching(List<LoginParams> entries, LoginToken token) {
        boolean changed = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            LoginParams candidate = entries.get(i);
            if (candidate.getLoginToken().isSameUser(token)) {
                entries.remove(i);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A record is removed when name equals its user name or its account name; a null name throws
     * NullPointerException from name.equals as soon as a list holds a record.
     */
    synchronized void removeByName(Context context, int idc, String name) {
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, primaryEntries, fileName);
            if (removeMatchingName(primaryEntries, name)) {
                writeFile(context, primaryEntries, fileName);
            }
            readBackup(context, secondaryEntries, fileName);
            if (removeMatchingName(secondaryEntries, name)) {
                writeBackup(context, secondaryEntries, fileName);
            }
        }
    }

    /**
     * A record whose user or account name is null just fails that test, since String.equals(null)
     * returns false.
     */
    private boolean removeMatchingName(List<LoginParams> entries, String name) {
        boolean changed = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            LoginParams candidate = entries.get(i);
            if (name.equals(candidate.getUserName()) || name.equals(candidate.getAccountName())) {
                entries.remove(i);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns null at once when isSupported is false; otherwise both lists are read and selectBest
     * picks the record, possibly mutating it.
     */
    synchronized LoginParams findBest(Context context) {
        if (!isSupported(context)) {
            return null;
        }
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize * 3);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize * 3);
        readFile(context, primaryEntries, fileName);
        readBackup(context, secondaryEntries, fileName);
        return selectBest(primaryEntries, secondaryEntries);
    }

    /**
     * Takes the first record in stored order that is both valid and active, reading the primary
     * file only; stored order follows insertEntry's appends, not getTime.
     */
    synchronized LoginParams findFirstValid(Context context) {
        List<LoginParams> entries = new ArrayList<LoginParams>(maxSize * 3);
        readFile(context, entries, fileName);
        for (int i = 0; i < entries.size(); i++) {
            LoginParams candidate = entries.get(i);
            if (candidate.isValid() && candidate.isActive()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * idc acts as a bit mask: the 1 bit asks about the primary file and the 2 bit about the
     * backup. E.g. idc 3 checks the primary first and the backup only if the primary is empty; idc
     * 0 returns false without reading anything.
     */
    synchronized boolean hasEntries(Context context, int idc) {
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize * 3);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize * 3);
        if ((idc & 1) != 0 && loadNonEmpty(context, primaryEntries, fileName)) {
            return true;
        }
        if ((idc & 2) != 0 && loadBackupNonEmpty(context, secondaryEntries, fileName)) {
            return true;
        }
        return false;
    }

    /**
     * A missing or corrupt file gives false, since readFile drops the exception and leaves the
     * list empty.
     */
    private boolean loadNonEmpty(Context context, List<LoginParams> entries, String source) {
        readFile(context, entries, source);
        return entries.size() > 0;
    }

    private boolean loadBackupNonEmpty(Context context, List<LoginParams> entries, String source) {
        readBackup(context, entries, source);
        return entries.size() > 0;
    }

    void onTrim(Context context, int idc) {
    }

    /**
     * Valid records come before invalid ones and, within each group, newer times first; e.g. times
     * 5 (invalid), 9 (valid), 7 (valid) sort to 9, 7, 5.
     */
    private static void sortByValidThenTime(List<LoginParams> entries) {
        Collections.sort(entries, new Comparator<LoginParams>() {

            public int compareValidThenTime(LoginParams o1, LoginParams o2) {
                if (o1.isValid() && !o2.isValid()) {
                    return -1;
                } else if (!o1.isValid() && o2.isValid()) {
                    return 1;
                } else {
                    long t1 = o1.getTime();
                    long t2 = o2.getTime();
                    if (t1 > t2) {
                        return -1;
                    } else if (t1 < t2) {
                        return 1;
                    }
                    return 0;
                }
            }

            @Override
            public int compare(LoginParams lhs, LoginParams rhs) {
                return compareValidThenTime(lhs, rhs);
            }
        });
    }

    /**
     * Newest first; comparing with < and > rather than subtracting keeps large time gaps from
     * overflowing an int result.
     */
    private static void sortByTime(List<LoginParams> entries) {
        Collections.sort(entries, new Comparator<LoginParams>() {

            public int compareByTime(LoginParams o1, LoginParams o2) {
                long t1 = o1.getTime();
                long t2 = o2.getTime();
                if (t1 > t2) {
                    return -1;
                } else if (t1 < t2) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compare(LoginParams lhs, LoginParams rhs) {
                return compareByTime(lhs, rhs);
            }
        });
    }

    /**
     * With no primary records, falls back to the newest valid backup record, or null. Otherwise
     * takes the newest primary record and the first backup record of the same account; of that
     * pair the one with the later time is kept and borrows an empty account name or token from the
     * other, ties going to the primary. Only a valid result is returned. Example: primary time 100
     * without token, backup time 80 with token T: the primary wins, gains T, and is returned if
     * valid.
     */
    private LoginParams selectBest(List<LoginParams> primaryEntries, List<LoginParams> secondaryEntries) {
        LoginParams best;
        if (primaryEntries.size() <= 0) {
            sortByValidThenTime(secondaryEntries);
            for (int i = 0; i < secondaryEntries.size(); i++) {
                if (secondaryEntries.get(i).isValid()) {
                    return secondaryEntries.get(i);
                }
            }
            return null;
        }
        sortByTime(primaryEntries);
        best = primaryEntries.get(0);
        long bestTime = best.getTime();
        LoginParams matchInSecondary = null;
        for (int i = 0; i < secondaryEntries.size(); i++) {
            LoginParams candidate = secondaryEntries.get(i);
            if (best.isSameAccount(candidate)) {
                matchInSecondary = candidate;
                long candidateTime = candidate.getTime();
                // The newer of the two entries wins and takes over missing fields from the other
                if (bestTime >= candidateTime) {
                    if (TextUtils.isEmpty(best.getAccountName()) && !TextUtils.isEmpty(candidate.getAccountName())) {
                        best.setAccountName(candidate.getAccountName());
                    }
                    if (TextUtils.isEmpty(best.getToken()) && !TextUtils.isEmpty(candidate.getToken())) {
                        best.setToken(candidate.getToken(), candidate.getTokenTime());
                    }
                    // Pointing matchInSecondary at best makes the later reassignment keep the
                    // primary object itself.
                    matchInSecondary = best;
                } else {
                    // The backup record is newer here, so it becomes the result and fills its own
                    // empty account name or token from the primary.
                    if (!TextUtils.isEmpty(best.getAccountName()) && TextUtils.isEmpty(candidate.getAccountName())) {
                        candidate.setAccountName(best.getAccountName());
                    }
                    if (!TextUtils.isEmpty(best.getToken()) && TextUtils.isEmpty(candidate.getToken())) {
                        candidate.setToken(best.getToken(), best.getTokenTime());
                    }
                }
                break;
            }
        }
        if (matchInSecondary != null) {
            best = matchInSecondary;
        }
        if (best.isValid()) {
            return best;
        }
        return null;
    }

    /**
     * Priority records first, newest first within each group, so mergeLists can stop at the first
     * non-priority record.
     */
    private void sortByPriorityThenTime(List<LoginParams> entries) {
        Collections.sort(entries, new Comparator<LoginParams>() {

            public int comparePriorityThenTime(LoginParams o1, LoginParams o2) {
                if (o1.isPriority() && !o2.isPriority()) {
                    return -1;
                } else if (!o1.isPriority() && o2.isPriority()) {
                    return 1;
                } else {
                    long t1 = o1.getTime();
                    long t2 = o2.getTime();
                    if (t1 > t2) {
                        return -1;
                    } else if (t1 < t2) {
                        return 1;
                    }
                    return 0;
                }
            }

            @Override
            public int compare(LoginParams lhs, LoginParams rhs) {
                return comparePriorityThenTime(lhs, rhs);
            }
        });
    }

    /**
     * Returns only primary records flagged isPriority, newest first. Each is reconciled with the
     * first backup record of the same account: if the backup is newer, its login token and token
     * replace the primary's, and any still-empty account name or token is filled from it. The
     * primary list is sorted in place and its records are mutated; backup records without a
     * primary counterpart are left out.
     */
    private List<LoginParams> mergeLists(List<LoginParams> priority, List<LoginParams> backup) {
        List<LoginParams> result = new ArrayList<LoginParams>(priority.size());
        sortByPriorityThenTime(priority);
        for (int i = 0; i < priority.size(); i++) {
            LoginParams current = priority.get(i);
            // The sort places all priority records before the rest, so the first non-priority one
            // means none follow and the method can return early.
            if (!current.isPriority()) {
                return result;
            }
            result.add(current);
            long currentTime = current.getTime();
            for (int j = 0; j < backup.size(); j++) {
                LoginParams other = backup.get(j);
                if (!current.isSameAccount(other)) {
                    continue;
                }
                long otherTime = other.getTime();
                if (currentTime < otherTime) {
                    current.setLoginToken(other.getLoginToken());
                    current.setToken(other.getToken(), other.getTokenTime());
                }
                if (TextUtils.isEmpty(current.getAccountName()) && !TextUtils.isEmpty(other.getAccountName())) {
                    current.setAccountName(other.getAccountName());
                }
                if (TextUtils.isEmpty(current.getToken()) && !TextUtils.isEmpty(other.getToken())) {
                    current.setToken(other.getToken(), other.getTokenTime());
                }
                break;
            }
        }
        return result;
    }

    /**
     * With a missing or empty file the result is an empty list, not null, since mergeLists returns
     * a new list.
     */
    synchronized List<LoginParams> getEntries(Context context, int flags) {
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, primaryEntries, fileName);
            readBackup(context, secondaryEntries, fileName);
        }
        return mergeLists(primaryEntries, secondaryEntries);
    }

    /**
     * Refuses users for whom isRealNameVerified is true, returning false before touching any file.
     * Otherwise it builds a LoginParams from userInfo and loginTime, merges it into the primary
     * list via insertEntry and writes it, then copies back into userInfo an account name it lacked
     * and any non-empty token the record ended with. The backup list gets the same treatment only
     * when isNotSecurityLocked is true. Returns true once the primary write was attempted, even if
     * it failed silently.
     */
    synchronized boolean save(Context context, UserInfo userInfo, long loginTime) {
        if (userInfo.isRealNameVerified()) {
            return false;
        }
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        LoginParams incoming = LoginParams.create(userInfo, loginTime);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        readFile(context, primaryEntries, fileName);
        insertEntry(primaryEntries, incoming);
        writeFile(context, primaryEntries, fileName);
        // These run after insertEntry because insertEntry may fill incoming's empty account name
        // or token from the record it replaced; e.g. an empty account name inherits the stored one
        // and then reaches userInfo here.
        boolean accountApplied = applyAccountName(incoming, userInfo);
        applyToken(incoming, userInfo);
        if (userInfo.isNotSecurityLocked()) {
            readBackup(context, secondaryEntries, fileName);
            insertEntry(secondaryEntries, incoming);
            writeBackup(context, secondaryEntries, fileName);
            // The account name is copied at most once; it is retried only if the first attempt
            // copied nothing, since the backup insert may have filled it. The token is copied
            // again regardless.
            if (!accountApplied) {
                applyAccountName(incoming, userInfo);
            }
            applyToken(incoming, userInfo);
        }
        return true;
    }

    /**
     * Copies only into an empty userInfo account name and only from a non-empty record value;
     * returns whether it copied.
     */
    private static boolean applyAccountName(LoginParams params, UserInfo userInfo) {
        String accountName = params.getAccountName();
        if (TextUtils.isEmpty(userInfo.getAccountName()) && !TextUtils.isEmpty(accountName)) {
            userInfo.setAccountName(accountName);
            return true;
        }
        return false;
    }

    /**
     * Overwrites the user's bduss with any non-empty record token, even if userInfo already has
     * one.
     */
    private static boolean applyToken(LoginParams params, UserInfo userInfo) {
        String token = params.getToken();
        if (!TextUtils.isEmpty(token)) {
            userInfo.setBduss(token);
            return true;
        }
        return false;
    }

    // Replaces the entry of the same account, or drops the oldest one when the list is full
    private void insertEntry(List<LoginParams> entries, LoginParams incoming) {
        // The loop finds either the same-account record, stopping there, or else the record with
        // the smallest time; both indexes stay -1 for an empty list, which the final branch
        // handles by appending.
        int existIndex = -1;
        // Starting at Long.MAX_VALUE makes any smaller time qualify, so the first non-matching
        // record becomes the initial oldest candidate.
        long minTime = 0x7fffffffffffffffL;
        int oldestIndex = -1;
        for (int i = 0; i < entries.size(); i++) {
            LoginParams candidate = entries.get(i);
            if (candidate.isSameAccount(incoming)) {
                existIndex = i;
                break;
            } else if (candidate.getTime() < minTime) {
                oldestIndex = i;
                minTime = candidate.getTime();
            }
        }
        // The replaced record is removed and the new one appended at the end, so stored order
        // follows save order; an empty incoming account name inherits the old one.
        if (existIndex != -1) {
            LoginParams replaced = entries.remove(existIndex);
            entries.add(incoming);
            String incomingAccount = incoming.getAccountName();
            String replacedAccount = replaced.getAccountName();
            if (TextUtils.isEmpty(incomingAccount) && !TextUtils.isEmpty(replacedAccount)) {
                incoming.setAccountName(replacedAccount);
            }
            // For login-token type 0 only, an older incoming token time keeps the stored token:
            // stored time 200 and incoming 150 keeps the stored token and time 200, while incoming
            // 250 keeps its own.
            if (incoming.getLoginToken().getType() == 0) {
                String replacedToken = replaced.getToken();
                if (incoming.getTokenTime() < replaced.getTokenTime() && !TextUtils.isEmpty(replacedToken)) {
                    incoming.setToken(replacedToken, replaced.getTokenTime());
                }
            }
        } else if (oldestIndex != -1) {
            // With 5 records already present, the one with the smallest time is evicted before
            // appending, so the list stays at 5; a shorter list just grows.
            if (entries.size() >= maxSize) {
                entries.remove(oldestIndex);
                entries.add(incoming);
            } else {
                entries.add(incoming);
            }
        } else {
            entries.add(incoming);
        }
    }

    /**
     * Updates only the first record of the token's user, setting its time to loginTime and
     * blanking its login-token sign; the return value lets callers skip the write when nothing
     * matched.
     */
    private boolean refreshInList(List<LoginParams> entries, LoginToken token, long loginTime) {
        boolean updated = false;
        for (int i = 0; i < entries.size(); i++) {
            LoginParams candidate = entries.get(i);
            if (candidate.getLoginToken().isSameUser(token)) {
                candidate.setTime(loginTime);
                candidate.getLoginToken().setSign("");
                updated = true;
                break;
            }
        }
        return updated;
    }

    synchronized void refresh(Context context, LoginToken token, long loginTime) {
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, primaryEntries, fileName);
            if (refreshInList(primaryEntries, token, loginTime)) {
                writeFile(context, primaryEntries, fileName);
            }
            readBackup(context, secondaryEntries, fileName);
            if (refreshInList(secondaryEntries, token, loginTime)) {
                writeBackup(context, secondaryEntries, fileName);
            }
        }
    }

    /**
     * Same match as refreshInList, but the sign is left alone and the record's token is cleared
     * instead, with loginTime as the new token time.
     */
    private boolean refreshInListTagged(List<LoginParams> entries, LoginToken token, long loginTime) {
        boolean updated = false;
        for (int i = 0; i < entries.size(); i++) {
            LoginParams candidate = entries.get(i);
            if (candidate.getLoginToken().isSameUser(token)) {
                candidate.setTime(loginTime);
                candidate.setToken("", loginTime);
                updated = true;
                break;
            }
        }
        return updated;
    }

    synchronized void refreshTagged(Context context, LoginToken token, long loginTime) {
        ArrayList<LoginParams> primaryEntries = new ArrayList<LoginParams>(maxSize);
        ArrayList<LoginParams> secondaryEntries = new ArrayList<LoginParams>(maxSize);
        if (!TextUtils.isEmpty(fileName)) {
            readFile(context, primaryEntries, fileName);
            if (refreshInListTagged(primaryEntries, token, loginTime)) {
                writeFile(context, primaryEntries, fileName);
            }
            readBackup(context, secondaryEntries, fileName);
            if (refreshInListTagged(secondaryEntries, token, loginTime)) {
                writeBackup(context, secondaryEntries, fileName);
            }
        }
    }

    /**
     * Every exception, whether a missing file, a read error, a decryption failure or malformed
     * JSON, is swallowed, so callers see an empty or partly filled list rather than an error;
     * records parsed before a failure stay in the list.
     */
    private void readFile(Context context, List<LoginParams> entries, String name) {
        try {
            parseStream(entries, context.openFileInput(name), true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, which replaces the file's contents; write failures are
     * swallowed, so callers cannot tell whether the data reached disk.
     */
    private void writeFile(Context context, List<LoginParams> entries, String name) {
        try {
            writeStream(context, entries, context.openFileOutput(name, 0));
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the whole file into memory in 128-byte chunks, closing the stream even when a read
     * fails, then decrypts it; an empty decrypted payload adds nothing. Each array element must be
     * a JSONObject, or the cast throws, and is kept only when LoginParams.fromJson returns
     * non-null.
     */
    private void parseStream(List<LoginParams> result, FileInputStream fis, boolean strict) throws IOException, JSONException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[128];
        int count;
        try {
            while ((count = fis.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
        } finally {
            fis.close();
        }
        String payload = DesCodec.decryptBytesToString(buffer.toByteArray());
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        JSONArray array = new JSONArray(payload);
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = (JSONObject) array.get(i);
            LoginParams parsed = LoginParams.fromJson(entry);
            if (parsed != null) {
                result.add(parsed);
            }
        }
    }

    /**
     * Records that LoginParams.toJson turns into null are left out of the file. If encryption
     * returns null nothing is written, and since the stream was opened without append the file
     * ends up empty.
     */
    private void writeStream(Context context, List<LoginParams> entries, FileOutputStream fos) throws IOException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = LoginParams.toJson(entries.get(i));
            if (entry != null) {
                array.put(entry);
            }
        }
        String payload = array.toString();
        byte[] encrypted = DesCodec.encryptToBytes(payload);
        try {
            if (encrypted != null) {
                fos.write(encrypted);
            }
        } finally {
            fos.close();
        }
    }

    private static String cacheDirectory() {
        return PathUtil.getBaseDir() + File.separator + "com.baidu.gamesdk";
    }

    // Backup storage is not implemented; these leave the list unchanged
    private void writeBackup(Context context, List<LoginParams> entries, String name) {
    }

    private void readBackup(Context context, List<LoginParams> result, String name) {
    }
}
