/*
 * Checked exception that keeps the start and end of a route and reports both in its message when
 * no path joins them.
 */
package com.telnoro.snow.common.navigation;

public class PathNotFoundException extends Exception {
    private String start, end;

    public PathNotFoundException(String s, String e) {
        start = s;
        end = e;
    }

    @Override
    public String getMessage() {
        return "Could not find a path from " + start + " to " + end;
    }
}
