// Stand-in for the PBX host: a current call in its call model.
package de.starface.ch.processing.model.data;

public class Call {

    private final String id;
    private final ParticipationInfo callerParticipationInfo;
    private final ParticipationInfo calledParticipationInfo;
    private final PhoneNumber dialedPhoneNumber;

    public Call(String id, Integer callerAccountId, String callerNumber, Integer calledAccountId, String calledNumber,
                String dialedNumber) {
        this.id = id;
        this.callerParticipationInfo = new ParticipationInfo(callerAccountId, callerNumber);
        this.calledParticipationInfo = new ParticipationInfo(calledAccountId, calledNumber);
        this.dialedPhoneNumber = new PhoneNumber(dialedNumber);
    }

    public String getId() {
        return id;
    }

    public ParticipationInfo getCallerParticipationInfo() {
        return callerParticipationInfo;
    }

    public ParticipationInfo getCalledParticipationInfo() {
        return calledParticipationInfo;
    }

    public PhoneNumber getDialedPhoneNumber() {
        return dialedPhoneNumber;
    }

    public static class ParticipationInfo {

        private final Integer accountId;
        private final String number;

        ParticipationInfo(Integer accountId, String number) {
            this.accountId = accountId;
            this.number = number;
        }

        public Integer getAccountId() {
            return accountId;
        }

        public String getNumber() {
            return number;
        }
    }

    public static class PhoneNumber {

        private final String rawNumber;

        PhoneNumber(String rawNumber) {
            this.rawNumber = rawNumber;
        }

        public String getRawNumber() {
            return rawNumber;
        }
    }
}
