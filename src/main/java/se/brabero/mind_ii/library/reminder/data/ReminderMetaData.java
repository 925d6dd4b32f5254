/*
 * Mutable record of one reminder's settings, filled in step by step by the reminder dialogs and
 * read back to render labels. Timing lives in hour, minute and seven weekday flags.
 * getDays(StringResourceHandler) turns the flags into a label on demand, while a caller can store
 * a label ahead of time through setDays; the two can disagree if the flags change without a new
 * setDays. Geofence fields sit alongside, and a reminder counts as geofenced only when its
 * geofence id is non-empty. getReminderDisplayText picks one of three text builders from the
 * reminder and meditation types.
 */
package se.brabero.mind_ii.library.reminder.data;

import com.google.android.gms.location.Geofence;

import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.res.StringResourceHandler;

public class ReminderMetaData {

    /**
     * In getReminderDisplayText the REM_* values select a display text, while DEFAULT_NOTICE and
     * DEFAULT_MEDITATION fall through there and give an empty string.
     */
    public static enum ReminderType {
        REM_NOTICE, REM_MEDITATION,DEFAULT_NOTICE, DEFAULT_MEDITATION
    }
    public static enum MeditationType {
        PREDEFINED, PERSONALIZED
    }
    public static enum ReminderSound {
        NO_SOUND, STANDARD_SOUND, BELL_SOUND
    }

    // Marker id for a reminder that has not been saved yet
    private long id= -9223372036854775807L;
    private String notice = "";
    private boolean recurrent = false;
    private String days = "";
    private boolean active = false;
    /**
     * Hour and minute both start at -1 until setHour and setMinute give real values.
     */
    private int hour = -1;
    private int minute = -1;
    private ReminderSound reminderSound = ReminderSound.BELL_SOUND;
    private boolean vibration = false;

    // START Geofence
    private String geofenceId = "";
    /**
     * New reminders default to the exit transition of the Play services geofencing API.
     */
    private int transitionType = Geofence.GEOFENCE_TRANSITION_EXIT;
    /**
     * Latitude and longitude start at Double.MAX_VALUE, far outside any valid coordinate range
     * (±90, ±180), until setLat and setLon are called.
     */
    private double lat = Double.MAX_VALUE;
    private double lon = Double.MAX_VALUE;
    private String address = "";
    // END Geofence

    private boolean firstSelectionDone = false;

    private ReminderType reminderType;
    private MeditationType meditationType;

    private MeditationDefinition meditationDefinition;
    private boolean guidedIntro = false;
    private int silentDuration = 0;
	private int bellInterval = 0;

    private boolean recurringMon;
    private boolean recurringThu;
    private boolean recurringWed;
    private boolean recurringTue;
    private boolean recurringSat;
    private boolean recurringFri;
    private boolean recurringSun;

    private boolean editUserNotice = false;

    private boolean randomNotice;

    public ReminderSound getSound() {
        return reminderSound;
    }

    public void setSound(ReminderSound reminderSound) {
        this.reminderSound = reminderSound;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public void setRecurrent(boolean recurrent) {
        this.recurrent = recurrent;
    }

    /**
     * Builds the day label from the weekday flags in Monday-to-Sunday order, joined by single
     * spaces, and returns an empty string when the reminder is not recurrent. Example: with Monday
     * and Friday set the builder holds srh.mon + " " + srh.fri + " ", and the trailing space is
     * then removed.
     */
    public String getDays(StringResourceHandler srh) {
        StringBuilder sb = new StringBuilder();
        if (recurrent) {
            if (recurringMon) {
                sb.append(srh.mon).append(" ");
            }
            if (recurringTue) {
                sb.append(srh.tue).append(" ");
            }
            if (recurringWed) {
                sb.append(srh.wed).append(" ");
            }
            if (recurringThu) {
                sb.append(srh.thu).append(" ");
            }
            if (recurringFri) {
                sb.append(srh.fri).append(" ");
            }
            if (recurringSat) {
                sb.append(srh.sat).append(" ");
            }
            if (recurringSun) {
                sb.append(srh.sun).append(" ");
            }
            // Drops the trailing space. This relies on at least one flag being set whenever
            // recurrent is true, as the day picker's Done button ensures, because deleteCharAt(-1)
            // on an empty builder throws StringIndexOutOfBoundsException.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the label stored by setDays, not one recomputed from the current flags.
     */
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int min) {
        this.minute = min;
    }

    public boolean isRecurringMon() {
        return recurringMon;
    }

    public void setRecurringMon(boolean recurringMon) {
        this.recurringMon = recurringMon;
    }

    public boolean isRecurringTue() {
        return recurringTue;
    }

    public void setRecurringTue(boolean recurringTue) {
        this.recurringTue = recurringTue;
    }

    public boolean isRecurringWed() {
        return recurringWed;
    }

    public void setRecurringWed(boolean recurringWed) {
        this.recurringWed = recurringWed;
    }

    public boolean isRecurringThu() {
        return recurringThu;
    }

    public void setRecurringThu(boolean recurringThu) {
        this.recurringThu = recurringThu;
    }

    public boolean isRecurringFri() {
        return recurringFri;
    }

    public void setRecurringFri(boolean recurringFri) {
        this.recurringFri = recurringFri;
    }

    public boolean isRecurringSat() {
        return recurringSat;
    }

    public void setRecurringSat(boolean recurringSat) {
        this.recurringSat = recurringSat;
    }

    public boolean isRecurringSun() {
        return recurringSun;
    }

    public void setRecurringSun(boolean recurringSun) {
        this.recurringSun = recurringSun;
    }

    public ReminderType getReminderType() {
        return reminderType;
    }

    public void setReminderType(ReminderType reminderType) {
        this.reminderType = reminderType;
    }

    public MeditationType getMeditationType() {
        return meditationType;
    }

    public void setMeditationType(MeditationType meditationType) {
        this.meditationType = meditationType;
    }

    public MeditationDefinition getMeditationDefinition() {
        return meditationDefinition;
    }

    public void setMeditationDefinition(MeditationDefinition meditationDefinition) {
        this.meditationDefinition = meditationDefinition;
    }

    public boolean isGuidedIntro() {
        return guidedIntro;
    }

    public void setGuidedIntro(boolean guidedIntro) {
        this.guidedIntro = guidedIntro;
    }

    public int getSilentDuration() {
        return silentDuration;
    }

    public void setSilentDuration(int silentDuration) {
        this.silentDuration = silentDuration;
    }

    public int getBellInterval() {
        return bellInterval;
    }

    public void setBellInterval(int bellInterval) {
        this.bellInterval = bellInterval;
    }

    /**
     * True once setId has stored any value other than the unsaved marker id the field starts with;
     * the day picker uses this to choose its header.
     */
    public boolean isEditing() {
        return this.id!= -9223372036854775807L;
    }

    public boolean hasVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isRandomNotice() {
        return randomNotice;
    }

    public void setRandomNotice(boolean randomNotice) {
        this.randomNotice = randomNotice;
    }

    public boolean isUserNoticeEdit() {
        return editUserNotice;
    }

    public void setUserNoticeEdit(boolean editUserNotice) {
        this.editUserNotice = editUserNotice;
    }

    public boolean isFirstSelectionDone() {
        return firstSelectionDone;
    }

    public void setFirstSelectionDone(boolean firstSelectionDone) {
        this.firstSelectionDone = firstSelectionDone;
    }

    public String getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(String geofenceId) {
        this.geofenceId = geofenceId;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A null id and an empty id both count as no geofence; hasGeofence is the exact negation.
     */
    public boolean hasNotGeofence() {
        return getGeofenceId() == null || getGeofenceId().equals("");
    }

    public boolean hasGeofence() {
        return getGeofenceId() != null && ! getGeofenceId().equals("");
    }

    public String getReminderDisplayText(StringResourceHandler srh) {
        return getReminderDisplayText(this, srh);
    }

    /**
     * Chooses text by type: a predefined meditation uses its menu name, a personalized one uses
     * getPersonalisedText, and a notice uses either the random-notice label or srh.notice followed
     * by the notice text. Any other combination, including REM_MEDITATION with a null meditation
     * type or a null reminder type, returns an empty string.
     */
    public static String getReminderDisplayText(ReminderMetaData rmd, StringResourceHandler srh) {
        String text = "";
        if (rmd.getReminderType() == ReminderType.REM_MEDITATION && rmd.getMeditationType() == MeditationType.PREDEFINED) {

            text = getPredefinedText(rmd, srh);

        } else if (rmd.getReminderType() == ReminderType.REM_MEDITATION && rmd.getMeditationType() == MeditationType.PERSONALIZED) {

            text = getPersonalisedText(rmd, srh);

        } else if (rmd.getReminderType() == ReminderMetaData.ReminderType.REM_NOTICE) {

            // Example: a notice label "Notice" and notice text "Breathe" give "Notice Breathe";
            // with randomNotice set, the notice text is ignored.
            text = rmd.isRandomNotice() ? srh.random_notice : new StringBuilder(srh.notice).append(" ").append(rmd.getNotice()).toString();
        }
        return text;
    }

    /**
     * Produces srh.personalized, then the meditation name or srh.silent in parentheses, then " - "
     * and the total minutes with the minute abbreviation.
     */
    private static String getPersonalisedText(ReminderMetaData rmd, StringResourceHandler srh) {
        StringBuilder sb = new StringBuilder(srh.personalized).append(" ("); //$NON-NLS-1$ //$NON-NLS-2$
        if (rmd.getMeditationDefinition() == null) {
            sb.append(srh.silent); //$NON-NLS-1$
        } else {
            sb.append(rmd.getMeditationDefinition().getMenuDisplayName());
        }
        sb.append(")"); //$NON-NLS-1$
        sb.append(" - ");
        // When a meditation is set, its guided length is added to the silent part. Example:
        // silentDuration 10 and 5 guided minutes give "15"; with no meditation only the 10 silent
        // minutes count.
        int duration = rmd.getSilentDuration();
        if (rmd.getMeditationDefinition() != null) {
            MeditationDefinition meditationDefinition = rmd.getMeditationDefinition();
            duration += meditationDefinition.getGuidedDurationMinutes();
        }

        sb.append(duration).append(" ").append(srh.minute_abbrevation);
        return sb.toString();
    }

    /**
     * Requires a non-null meditation definition, since its menu name is read without a check. A
     * definition whose type equals "Silent" gets " - " and srh.silent appended.
     */
    private static String getPredefinedText(ReminderMetaData rmd, StringResourceHandler srh) {
        StringBuilder sb = new StringBuilder(rmd.getMeditationDefinition().getMenuDisplayName());
        if (rmd.getMeditationDefinition().getType().equals("Silent")) {
            sb.append(" - ").append(srh.silent);
        }
        return sb.toString();
    }


}
