/*
 * Immutable event carrying one filter string; subscribers receive it by its own class, apart from
 * MessageEvent.
 */
package com.weldemex.kuozhi.core.bean.event;

/** Posted when a filter is chosen in the error book; carries the chosen filter. */
public class ErrorBookFilterChooseEvent {
    private final String filter;

    public ErrorBookFilterChooseEvent(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }
}
