package org.oasis.wsrf.properties;

import org.apache.axis.message.MessageElement;

/** Stand-in for the WS-ResourceProperties types of GT4: a property's new and old value. */
public class ResourcePropertyValueChangeNotificationType {
    private final Value newValue;
    private final Value oldValue;

    public ResourcePropertyValueChangeNotificationType(Value newValue, Value oldValue) {
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public Value getNewValue() {
        return newValue;
    }

    public Value getOldValue() {
        return oldValue;
    }

    /** The elements that make up one value. */
    public static class Value {
        private final MessageElement[] any;

        public Value(MessageElement[] any) {
            this.any = any;
        }

        public MessageElement[] get_any() {
            return any;
        }
    }
}
