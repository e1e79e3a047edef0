package org.oasis.wsn;

/** Stand-in for the WS-BaseNotification types of GT4: which topic a subscription is for. */
public class TopicExpressionType {
    private String dialect;
    private Object value;

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
