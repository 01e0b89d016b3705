/*
 * A plain holder for one row of the events table: its id, stored value, uuid and creation time,
 * with EventStatus giving the integer status codes.
 */
package app.ahelp;

/**
 * An event waiting in the events table to be sent.
 */
class Event {
    private int id;
    private String value;
    private String uuid;
    /**
     * Milliseconds, matching the create_at column's default of strftime('%s') times 1000.
     */
    private long createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The ids are what the status column stores; QUEUE's 0 is that column's default in
     * AHelpDbHelper.
     */
    public enum EventStatus {
        QUEUE(0),
        SENDING(1);

        private final int id;

        EventStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
