// Stand-in for the PBX host: one CDR of its call store, owned by one account.
package de.vertico.starface.persistence.connector.cdr;

public class CallInfo {

    final int accountId;
    long cdrId;
    boolean deleted;
    private final String src;
    private final String dst;
    private final long calldate;
    private final boolean incoming;
    private final boolean answered;
    private int callfrom;
    private int callto;
    private String clidName = "";
    private int duration;
    private int voicemailId;
    private boolean groupcall;
    private boolean pstnPrefixRequested;

    /**
     * @param calldate milliseconds since the epoch
     */
    public CallInfo(int accountId, String src, String dst, long calldate, boolean incoming, boolean answered) {
        this.accountId = accountId;
        this.src = src;
        this.dst = dst;
        this.calldate = calldate;
        this.incoming = incoming;
        this.answered = answered;
    }

    public long getCdrId() {
        return cdrId;
    }

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }

    public long getCalldate() {
        return calldate;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isAnswered() {
        return answered;
    }

    public int getCallfrom() {
        return callfrom;
    }

    public void setCallfrom(int callfrom) {
        this.callfrom = callfrom;
    }

    public int getCallto() {
        return callto;
    }

    public void setCallto(int callto) {
        this.callto = callto;
    }

    public String getClidName() {
        return clidName;
    }

    public void setClidName(String clidName) {
        this.clidName = clidName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVoicemailId() {
        return voicemailId;
    }

    public void setVoicemailId(int voicemailId) {
        this.voicemailId = voicemailId;
    }

    public boolean isGroupcall() {
        return groupcall;
    }

    public void setGroupcall(boolean groupcall) {
        this.groupcall = groupcall;
    }

    public boolean isPstnPrefixRequested() {
        return pstnPrefixRequested;
    }

    public void setPstnPrefixRequested(boolean pstnPrefixRequested) {
        this.pstnPrefixRequested = pstnPrefixRequested;
    }
}
