// Stand-in backend (see BackendStub): the DVR of the account's set-top boxes, as the remote-control
// server (/dvr/remote) offers it. Each box of dvr.json keeps its recordings, scheduled recordings
// and series rules in memory while the stand-in runs; the programmes come from the guide
// (channels.json and the clock, through GuideServices), and the clock moves them along.
package com.pelvatix.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DVR methods of the remote-control server (brewPage documents, see the app's data.Constants).
 * A scheduled recording starts recording when its programme starts, if a tuner is free; a series
 * rule records each airing of its show on its channel that its options let through (this time
 * slot only, no re-runs of an episode already kept) and keeps its newest episodes. Error codes:
 * 6 the box has no DVR, 7 no such programme in the guide (or it is over), 8 no such recording,
 * schedule or series, 9 the channel may not be recorded, 10 no tuner free to record now.
 */
public class DvrServices {

    private static final long MINUTE = 60000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final List<String> OPERATIONS = Arrays.asList("getActiveRecordings", "getDvrRecordingFile",
            "getDvrRecordingFileDetail", "getDvrSchedule", "getDvrSeriesSchedule", "getHardDiskInfo",
            "getSeriesScheduleOptions", "setRecording", "stopRecording", "deleteRecording", "deleteScheduledRecording",
            "setSeriesSchedule", "modifySeriesSchedule", "deleteSeries", "setSeriesSchedulePriority");
    private static final List<String> OPTIONS = Arrays.asList("earlyMinutes", "lateMinutes", "recordChannels",
            "eposidesToKeep", "episodesToRecord", "matchTimeSlot", "autoDelete", "duplicateShows", "iPriority", "hdsd");
    /** A programme's type (ptype) by its show's category: 1 movies, 2 general, 3 kids, 4 sports, 5 news. */
    private static final List<String> PROGRAM_TYPES = Arrays.asList("", "Movies", "TV Shows", "Kids", "Sports", "News");

    private final BackendData data;
    private final GuideServices guide;
    private final JsonObject settings;
    private final ZoneId zone;
    private final Map<String, Box> boxes = new HashMap<String, Box>();
    /** The DVR of the stand-in in this JVM, whose recordings a box stand-in beside it plays. */
    private static DvrServices running;

    /** A recording (id F..), a scheduled recording (S..) or an episode a series rule will record. */
    private static class Entry {
        final String id;
        final GuideServices.Airing airing;
        final Rule rule;
        /** A recording stopped early ends before its programme. */
        long end;

        Entry(String id, GuideServices.Airing airing, Rule rule) {
            this.id = id;
            this.airing = airing;
            this.rule = rule;
            this.end = airing.end;
        }
    }

    /** A series rule (id R..): the show of one channel, its options and the episodes cancelled. */
    private static class Rule {
        final String id;
        final GuideServices.Airing first;
        final JsonObject options = new JsonObject();
        final Set<String> skipped = new HashSet<String>();
        /** Airings that start before this time are behind the rule. */
        long checked;

        Rule(String id, GuideServices.Airing first, long checked) {
            this.id = id;
            this.first = first;
            this.checked = checked;
        }

        String seriesId() {
            return BackendData.str(first.show, "series");
        }
    }

    private static class Box {
        final long diskKb;
        final int tuners;
        final List<Entry> recordings = new ArrayList<Entry>();
        final List<Entry> scheduled = new ArrayList<Entry>();
        final List<Rule> rules = new ArrayList<Rule>();
        int next;

        Box(JsonObject box) {
            diskKb = box.get("diskKb").getAsLong();
            tuners = box.get("tuners").getAsInt();
        }
    }

    DvrServices(BackendData data) throws IOException {
        this.data = data;
        guide = new GuideServices(data);
        settings = data.read("dvr.json");
        zone = ZoneId.of(BackendData.str(data.channels, "timeZone"));
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("boxes").entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            Box box = new Box(json);
            for (JsonElement r : json.getAsJsonArray("recorded")) {
                box.recordings.add(new Entry("F" + ++box.next, seeded(r.getAsJsonObject(), -1, "daysAgo"), null));
            }
            for (JsonElement s : json.getAsJsonArray("scheduled")) {
                box.scheduled.add(new Entry("S" + ++box.next, seeded(s.getAsJsonObject(), 1, "inDays"), null));
            }
            for (JsonElement s : json.getAsJsonArray("series")) {
                Rule rule = new Rule("R" + ++box.next, seeded(s.getAsJsonObject(), 0, null), now);
                for (String option : OPTIONS) {
                    JsonObject given = s.getAsJsonObject().getAsJsonObject("options");
                    rule.options.addProperty(option, given != null && given.has(option) ? BackendData.str(given, option)
                            : BackendData.str(settings.getAsJsonObject("seriesOptions"), option));
                }
                box.rules.add(rule);
            }
            boxes.put(e.getKey(), box);
        }
        running = this;
    }

    /** The title of a box's recording (by its file name), or null: no such recording, or no stand-in in this JVM. */
    public static String recording(String stbId, String fileName) {
        DvrServices dvr = running;
        Box box = dvr == null ? null : dvr.boxes.get(stbId);
        if (box == null) {
            return null;
        }
        synchronized (box) {
            dvr.advance(box, System.currentTimeMillis());
            Entry recording = find(box.recordings, fileName);
            return recording == null ? null : title(recording);
        }
    }

    /** The airing on a seeded entry's channel at its local time ("at"), sign * days from today. */
    private GuideServices.Airing seeded(JsonObject entry, int sign, String days) {
        JsonObject channel = channel(BackendData.str(entry, "channel"));
        LocalDate day = LocalDate.now(zone).plusDays(days == null ? 0 : sign * entry.get(days).getAsLong());
        long at = LocalDateTime.of(day, LocalTime.parse(BackendData.str(entry, "at"))).atZone(zone).toInstant().toEpochMilli();
        return guide.airings(channel, at, at + 1).get(0);
    }

    static boolean serves(String operation) {
        return OPERATIONS.contains(operation);
    }

    /** Answers one DVR method for a box of the caller's account; the reply goes into xml. */
    void answer(Element page, JsonObject stb, StringBuilder xml) throws Exception {
        Box box = boxes.get(BackendData.str(stb, "stbId"));
        if (box == null || !stb.get("dvr").getAsBoolean()) {
            error(xml, 6, "The set-top box has no DVR");
            return;
        }
        synchronized (box) {
            long now = System.currentTimeMillis();
            advance(box, now);
            String operation = AccountServices.text(page, "opname");
            if (operation.startsWith("get")) {
                read(operation, page, box, now, xml);
            } else {
                change(operation, page, box, now, xml);
            }
        }
    }

    private void read(String operation, Element page, Box box, long now, StringBuilder xml) throws Exception {
        List<Entry> list = new ArrayList<Entry>();
        if ("getActiveRecordings".equals(operation)) {
            list.addAll(box.recordings);
        } else if ("getDvrRecordingFile".equals(operation)) {
            list.addAll(recordedFolders(box, programName(page)));
            int first = Math.min(list.size(), intText(page, "startIndex"));
            int count = intText(page, "count");
            list = list.subList(first, count > 0 ? Math.min(list.size(), first + count) : list.size());
        } else if ("getDvrRecordingFileDetail".equals(operation)) {
            Entry recording = find(box.recordings, AccountServices.text(page, "fileName"));
            if (recording == null) {
                error(xml, 8, "No such recording");
                return;
            }
            list.add(recording);
        } else if ("getDvrSchedule".equals(operation)) {
            list.addAll(upcoming(box, now));
        } else if ("getDvrSeriesSchedule".equals(operation)) {
            xml.append("<result code=\"0\" msg=\"Success\"/>");
            for (Rule rule : box.rules) {
                List<Entry> episodes = episodes(box, rule, now, now + settings.get("scheduleDays").getAsInt() * DAY);
                prg(xml, episodes.isEmpty() ? new Entry(rule.id, rule.first, rule) : episodes.get(0), rule.id, "", "", 0);
            }
            return;
        } else if ("getHardDiskInfo".equals(operation)) {
            hardDisk(box, now, xml);
            return;
        } else {
            seriesOptions(page, box, xml);
            return;
        }
        xml.append("<result code=\"0\" msg=\"Success\"/>");
        Set<Entry> conflicts = conflicts(box, list, now);
        boolean folders = "getDvrRecordingFile".equals(operation) && programName(page).isEmpty();
        for (Entry e : list) {
            boolean recording = box.recordings.contains(e);
            // flag 1: a conflict; flagMask: 2 closed captions, 0x40 still recording
            prg(xml, e, e.id, conflicts.contains(e) ? "1" : "", recording ? String.valueOf(e.end > now ? 0x42 : 2) : "",
                    folders ? folderCount(box, e) : 0);
        }
    }

    private void change(String operation, Element page, Box box, long now, StringBuilder xml) throws Exception {
        if ("setRecording".equals(operation) || "setSeriesSchedule".equals(operation)) {
            GuideServices.Airing airing = requested(page);
            if (airing == null || airing.end <= now) {
                error(xml, 7, "The programme is not in the guide");
                return;
            }
            if (!airing.channel.get("dvr").getAsBoolean()) {
                error(xml, 9, "This channel cannot be recorded");
                return;
            }
            if ("setRecording".equals(operation) && airing.start <= now && busyTuners(box.recordings, now) >= box.tuners) {
                error(xml, 10, "Every tuner is recording");
                return;
            }
            if ("setRecording".equals(operation)) {
                Entry entry = new Entry((airing.start <= now ? "F" : "S") + ++box.next, airing, null);
                // a single recording is made even of an episode already kept; only this airing is not taken twice
                if (!holds(box.recordings, airing) && !isScheduled(box, airing)) {
                    (airing.start <= now ? box.recordings : box.scheduled).add(entry);
                }
            } else if (rule(box, airing.channel, BackendData.str(airing.show, "series")) == null) {
                Rule rule = new Rule("R" + ++box.next, airing, now);
                setOptions(rule, page);
                box.rules.add(rule);
            }
        } else if ("stopRecording".equals(operation)) {
            Entry recording = find(box.recordings, AccountServices.text(page, "fileName"));
            if (recording == null || recording.end <= now) {
                error(xml, 8, "No recording in progress");
                return;
            }
            recording.end = now;
        } else if ("deleteRecording".equals(operation)) {
            for (String record : records(page)) {
                String[] fields = record.split(",");
                Entry recording = find(box.recordings, fields.length > 2 && !"null".equals(fields[2]) ? fields[2] : fields[1]);
                if (recording == null) {
                    error(xml, 8, "No such recording");
                    return;
                }
                for (Entry e : new ArrayList<Entry>(box.recordings)) {
                    // type 1 deletes the whole folder: every recording of the programme
                    if (e == recording || ("1".equals(fields[0]) && title(e).equals(title(recording)))) {
                        box.recordings.remove(e);
                    }
                }
            }
        } else if ("deleteScheduledRecording".equals(operation)) {
            for (String record : records(page)) {
                Entry entry = scheduledAt(box, record.split(","), now);
                if (entry == null) {
                    error(xml, 8, "No such scheduled recording");
                    return;
                }
                if (entry.rule != null) {
                    entry.rule.skipped.add(entry.airing.id());
                } else {
                    box.scheduled.remove(entry);
                }
            }
        } else {
            // the series methods name the rule by its id or by the show's series id
            Rule rule = rule(box, null, AccountServices.text(page, "deleteSeries".equals(operation)
                    || "modifySeriesSchedule".equals(operation) ? "seriesId" : "programId"));
            if (rule == null) {
                error(xml, 8, "No such series");
                return;
            }
            if ("deleteSeries".equals(operation)) {
                box.rules.remove(rule);
            } else if ("modifySeriesSchedule".equals(operation)) {
                setOptions(rule, page);
            } else {
                box.rules.remove(rule);
                box.rules.add(Math.max(0, Math.min(box.rules.size(), intText(page, "iPriority"))), rule);
            }
        }
        xml.append("<result code=\"0\" msg=\"Success\"/>");
    }

    /**
     * Records what the clock has reached: the scheduled recordings and the series episodes that
     * started since the last call, each if a tuner is free at its start; then each series keeps
     * its newest episodes.
     */
    private void advance(Box box, long now) {
        List<Entry> due = new ArrayList<Entry>();
        for (Entry e : new ArrayList<Entry>(box.scheduled)) {
            if (e.airing.start <= now) {
                box.scheduled.remove(e);
                due.add(e);
            }
        }
        for (Rule rule : box.rules) {
            due.addAll(episodes(box, rule, rule.checked, now));
            rule.checked = now;
        }
        Collections.sort(due, BY_START);
        for (Entry e : due) {
            if (busyTuners(box.recordings, e.airing.start) < box.tuners) {
                box.recordings.add(new Entry("F" + ++box.next, e.airing, e.rule));
            }
        }
        for (Rule rule : box.rules) {
            int keep = Integer.parseInt(option(rule, "eposidesToKeep"));
            List<Entry> kept = new ArrayList<Entry>();
            for (Entry e : box.recordings) {
                if (rule.seriesId().equals(BackendData.str(e.airing.show, "series"))) {
                    kept.add(e);
                }
            }
            Collections.sort(kept, BY_START);
            for (int i = 0; keep > 0 && i < kept.size() - keep; i++) {
                box.recordings.remove(kept.get(i));
            }
        }
    }

    /**
     * POST /linear/moreshowtimes (form FiOSID, SeriesID, ishd, PageNumber): the other airings still
     * to come within the schedule's days of the programme's series (or title), on every channel or
     * the HD ones, 20 a page, as FutureAiringInfo with GMT times.
     */
    void moreShowTimes(BackendStub.Call call) throws Exception {
        long now = System.currentTimeMillis();
        long to = now + settings.get("scheduleDays").getAsInt() * DAY;
        String fiosId = String.valueOf(call.param("FiOSID"));
        String seriesId = call.param("SeriesID");
        GuideServices.Airing asked = guide.airing(fiosId);
        List<GuideServices.Airing> airings = new ArrayList<GuideServices.Airing>();
        for (JsonElement c : data.channels.getAsJsonArray("channels")) {
            for (GuideServices.Airing a : guide.airings(c.getAsJsonObject(), now, to)) {
                if (!a.id().equals(fiosId)
                        && (!"true".equals(call.param("ishd")) || a.channel.get("hd").getAsBoolean())) {
                    airings.add(a);
                }
            }
        }
        JsonArray content = new JsonArray();
        if (asked != null) {
            String key = seriesId == null || seriesId.isEmpty() ? "title" : "series";
            String value = seriesId == null || seriesId.isEmpty() ? BackendData.str(asked.show, "title") : seriesId;
            Collections.sort(airings, new Comparator<GuideServices.Airing>() {
                @Override
                public int compare(GuideServices.Airing a, GuideServices.Airing b) {
                    return Long.compare(a.start, b.start);
                }
            });
            int first = 20 * (Math.max(1, intOf(call.param("PageNumber"))) - 1);
            int n = 0;
            for (GuideServices.Airing a : airings) {
                if (value.equals(BackendData.str(a.show, key)) && n++ >= first && content.size() < 20) {
                    content.add(showTime(a));
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("content", content);
        JsonObject reply = new JsonObject();
        reply.add("FutureAiringInfo", info);
        call.replyJson(reply.toString());
    }

    private static JsonObject showTime(GuideServices.Airing a) {
        JsonObject item = new JsonObject();
        item.addProperty("title", BackendData.str(a.show, "title"));
        item.addProperty("desc", BackendData.str(a.show, "desc"));
        item.addProperty("episodeTitle", a.episode());
        item.addProperty("season", BackendData.str(a.show, "season"));
        item.addProperty("episodeNumber", a.episodeNumber());
        item.addProperty("seriesID", BackendData.str(a.show, "series"));
        item.addProperty("fiosId", a.id());
        item.addProperty("fiosServiceId", BackendData.str(a.channel, "fsid"));
        item.addProperty("actualFiosServiceId", BackendData.str(a.channel, "afsid"));
        item.addProperty("channelName", BackendData.str(a.channel, "callsign"));
        item.addProperty("channelNumber", BackendData.str(a.channel, "num"));
        item.addProperty("startTime", GuideServices.utc("MMM dd yyyy hh:mm:ss:SSSa", a.start));
        item.addProperty("endTime", GuideServices.utc("MMM dd yyyy hh:mm:ss:SSSa", a.end));
        return item;
    }

    /** The airings of a rule's show on its channel from from to to that its options record. */
    private List<Entry> episodes(Box box, Rule rule, long from, long to) {
        List<Entry> list = new ArrayList<Entry>();
        boolean slotOnly = "1".equals(option(rule, "matchTimeSlot"));
        boolean reruns = "1".equals(option(rule, "duplicateShows"));
        Set<String> seen = new HashSet<String>();
        for (GuideServices.Airing a : guide.airings(rule.first.channel, from, to)) {
            if (a.start >= from && a.show == rule.first.show && !rule.skipped.contains(a.id())
                    && (!slotOnly || localTime(a.start).equals(localTime(rule.first.start))) && !isScheduled(box, a)
                    && (reruns || (seen.add(episodeKey(a)) && !isKept(box, a)))) {
                list.add(new Entry(rule.id, a, rule));
            }
        }
        return list;
    }

    /** The scheduled recordings and series episodes still to come within the schedule's days. */
    private List<Entry> upcoming(Box box, long now) {
        List<Entry> list = new ArrayList<Entry>(box.scheduled);
        for (Rule rule : box.rules) {
            list.addAll(episodes(box, rule, now, now + settings.get("scheduleDays").getAsInt() * DAY));
        }
        Collections.sort(list, BY_START);
        return list;
    }

    /** The upcoming entries that start when every tuner is taken (by recordings or earlier entries). */
    private Set<Entry> conflicts(Box box, List<Entry> entries, long now) {
        Set<Entry> conflicts = new HashSet<Entry>();
        List<Entry> taken = new ArrayList<Entry>();
        for (Entry e : box.recordings) {
            if (e.end > now) {
                taken.add(e);
            }
        }
        for (Entry e : entries) {
            if (!box.recordings.contains(e)) {
                if (busyTuners(taken, e.airing.start) >= box.tuners) {
                    conflicts.add(e);
                } else {
                    taken.add(e);
                }
            }
        }
        return conflicts;
    }

    private static int busyTuners(List<Entry> entries, long time) {
        int busy = 0;
        for (Entry e : entries) {
            if (e.airing.start <= time && time < e.end) {
                busy++;
            }
        }
        return busy;
    }

    /** Whether the box already keeps (or is recording) this episode of the show. */
    private boolean isKept(Box box, GuideServices.Airing airing) {
        for (Entry e : box.recordings) {
            if (e.airing.show == airing.show && episodeKey(e.airing).equals(episodeKey(airing))
                    && (e.airing.episode() != null || e.airing.id().equals(airing.id()))) {
                return true;
            }
        }
        return isScheduled(box, airing);
    }

    private static boolean isScheduled(Box box, GuideServices.Airing airing) {
        return holds(box.scheduled, airing);
    }

    /** Whether one of the entries is this airing. */
    private static boolean holds(List<Entry> entries, GuideServices.Airing airing) {
        for (Entry e : entries) {
            if (e.airing.id().equals(airing.id())) {
                return true;
            }
        }
        return false;
    }

    /** A show's episode of an airing: its episode title, else the airing itself. */
    private static String episodeKey(GuideServices.Airing airing) {
        return airing.episode() != null ? airing.episode() : airing.id();
    }

    /**
     * The recordings with that programme name, or (for "") one row per programme: the newest
     * recording, with the number of recordings in its folder.
     */
    private List<Entry> recordedFolders(Box box, String programName) {
        List<Entry> list = new ArrayList<Entry>();
        Set<String> titles = new HashSet<String>();
        List<Entry> newestFirst = new ArrayList<Entry>(box.recordings);
        Collections.sort(newestFirst, Collections.reverseOrder(BY_START));
        for (Entry e : newestFirst) {
            if (programName.isEmpty() ? titles.add(title(e)) : title(e).equals(programName)) {
                list.add(e);
            }
        }
        return list;
    }

    private static int folderCount(Box box, Entry entry) {
        int count = 0;
        for (Entry e : box.recordings) {
            count += title(e).equals(title(entry)) ? 1 : 0;
        }
        return count;
    }

    /** The scheduled entry of a cancel record: "serviceId,MMddyyyy,HHmmss" (the box's local start). */
    private Entry scheduledAt(Box box, String[] fields, long now) {
        JsonObject channel = GuideServices.channelByService(data, fields[0]);
        for (Entry e : upcoming(box, now)) {
            if (fields.length == 3 && e.airing.channel == channel && local(e.airing.start, "MMddyyyy").equals(fields[1])
                    && local(e.airing.start, "HHmmss").equals(fields[2])) {
                return e;
            }
        }
        return null;
    }

    /**
     * The programme of a record request: the airing with its fiosId near the requested start
     * (the box's local startDate and startTime), else the one on the serviceId's channel then.
     */
    private GuideServices.Airing requested(Element page) {
        long start;
        try {
            start = LocalDateTime.parse(AccountServices.text(page, "startDate") + AccountServices.text(page, "startTime"),
                    DateTimeFormatter.ofPattern("MMddyyyyHHmmss")).atZone(zone).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
        String fiosId = AccountServices.text(page, "fiosId");
        for (JsonElement c : data.channels.getAsJsonArray("channels")) {
            for (GuideServices.Airing a : guide.airings(c.getAsJsonObject(), start - DAY / 2, start + DAY / 2)) {
                if (a.id().equals(fiosId)) {
                    return a;
                }
            }
        }
        JsonObject channel = GuideServices.channelByService(data, String.valueOf(AccountServices.text(page, "serviceId")));
        return channel == null ? null : guide.airings(channel, start, start + 1).get(0);
    }

    private static Rule rule(Box box, JsonObject channel, String id) {
        for (Rule rule : box.rules) {
            if ((rule.id.equals(id) || rule.seriesId().equals(id)) && (channel == null || channel == rule.first.channel)) {
                return rule;
            }
        }
        return null;
    }

    private static void setOptions(Rule rule, Element page) {
        for (String option : OPTIONS) {
            String value = AccountServices.text(page, option);
            if (value != null) {
                rule.options.addProperty(option, value);
            }
        }
    }

    private String option(Rule rule, String name) {
        String value = BackendData.str(rule.options, name);
        return value != null ? value : BackendData.str(settings.getAsJsonObject("seriesOptions"), name);
    }

    /** The options of a series (by seriesId), or the box's defaults for a series not scheduled. */
    private void seriesOptions(Element page, Box box, StringBuilder xml) {
        Rule rule = rule(box, null, AccountServices.text(page, "seriesId"));
        xml.append("<result code=\"0\" msg=\"Success\"/><seriesScheduleOption>");
        for (String option : OPTIONS) {
            String value = rule != null ? option(rule, option)
                    : BackendData.str(settings.getAsJsonObject("seriesOptions"), option);
            xml.append('<').append(option).append('>').append(value).append("</").append(option).append('>');
        }
        xml.append("</seriesScheduleOption>");
    }

    /** Disk use from the minutes recorded so far, at the HD or SD rate of each channel. */
    private void hardDisk(Box box, long now, StringBuilder xml) {
        JsonObject rates = settings.getAsJsonObject("kbPerMinute");
        long hdRate = rates.get("hd").getAsLong();
        long sdRate = rates.get("sd").getAsLong();
        long hdMinutes = 0;
        long sdMinutes = 0;
        for (Entry e : box.recordings) {
            long minutes = (Math.min(e.end, now) - e.airing.start) / MINUTE;
            if (e.airing.channel.get("hd").getAsBoolean()) {
                hdMinutes += minutes;
            } else {
                sdMinutes += minutes;
            }
        }
        long used = hdMinutes * hdRate + sdMinutes * sdRate;
        long free = Math.max(0, box.diskKb - used);
        xml.append("<result code=\"0\" msg=\"Success\"/><harddisk kbFree=\"").append(free).append("\" kbUsed=\"").append(used)
                .append("\" kbSdUsed=\"").append(sdMinutes * sdRate).append("\" kbHdUsed=\"").append(hdMinutes * hdRate)
                .append("\" secondsSdFree=\"").append(free / sdRate * 60).append("\" secondsSdUsed=\"").append(sdMinutes * 60)
                .append("\" secondsHdFree=\"").append(free / hdRate * 60).append("\" secondsHdUsed=\"").append(hdMinutes * 60)
                .append("\"/>");
    }

    private static void prg(StringBuilder xml, Entry e, String id, String flag, String flagMask, int folderCount) {
        JsonObject channel = e.airing.channel;
        JsonObject show = e.airing.show;
        xml.append("<prg ch=\"").append(channel.get("num").getAsInt()).append('"');
        attribute(xml, "chnam", BackendData.str(channel, "callsign"));
        attribute(xml, "fios", e.airing.id());
        attribute(xml, "nam", BackendData.str(show, "title"));
        attribute(xml, "desc", BackendData.str(show, "desc"));
        attribute(xml, "epi_title", e.airing.episode());
        attribute(xml, "serie", e.rule != null ? e.rule.seriesId() : "0");
        attribute(xml, "pvr", id);
        attribute(xml, "stn", BackendData.str(channel, "afsid"));
        attribute(xml, "str", GuideServices.utc("yyyyMMddHHmmss", e.airing.start));
        attribute(xml, "end", GuideServices.utc("yyyyMMddHHmmss", e.end));
        attribute(xml, "file", id.startsWith("F") ? id : "");
        attribute(xml, "flag", flag);
        attribute(xml, "flagMask", flagMask);
        attribute(xml, "ptype", String.valueOf(PROGRAM_TYPES.indexOf(BackendData.str(show, "cat"))));
        if (folderCount > 1) {
            attribute(xml, "folderCount", String.valueOf(folderCount));
        }
        xml.append("/>");
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(BackendData.xml(value)).append('"');
        }
    }

    private static void error(StringBuilder xml, int code, String message) {
        xml.append("<errorcode>").append(code).append("</errorcode><errormsg>").append(message).append("</errormsg>");
    }

    private static Entry find(List<Entry> entries, String id) {
        for (Entry e : entries) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static List<String> records(Element page) {
        List<String> records = new ArrayList<String>();
        NodeList nodes = page.getElementsByTagName("record");
        for (int i = 0; i < nodes.getLength(); i++) {
            records.add(nodes.item(i).getTextContent().trim());
        }
        return records;
    }

    private static String title(Entry e) {
        return BackendData.str(e.airing.show, "title");
    }

    private JsonObject channel(String number) {
        for (JsonElement c : data.channels.getAsJsonArray("channels")) {
            if (BackendData.str(c.getAsJsonObject(), "num").equals(number)) {
                return c.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("dvr.json: no channel " + number);
    }

    private static String programName(Element page) {
        String name = AccountServices.text(page, "programName");
        return name == null ? "" : name;
    }

    private static int intText(Element page, String name) {
        return intOf(AccountServices.text(page, name));
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String localTime(long time) {
        return local(time, "HHmmss");
    }

    private String local(long time, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(java.time.Instant.ofEpochMilli(time).atZone(zone));
    }

    private static final Comparator<Entry> BY_START = new Comparator<Entry>() {
        @Override
        public int compare(Entry a, Entry b) {
            return Long.compare(a.airing.start, b.airing.start);
        }
    };
}
