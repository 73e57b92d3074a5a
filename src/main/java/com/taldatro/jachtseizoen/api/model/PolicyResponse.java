/*
 * Policy response holding a markdown text. CookiePolicy splits it into a title and a body when the
 * text starts with a "### " heading line.
 */
package com.taldatro.jachtseizoen.api.model;

import java.io.Serializable;

public class PolicyResponse implements Serializable {


    private CookiePolicy cookiePolicy;

    public CookiePolicy getPolicy() {
        return cookiePolicy;
    }

    public static class CookiePolicy implements Serializable {

        private String content;

        /**
         * Example: "### Cookies\nWe use..." gives "Cookies". The result is an empty string when
         * content is null or does not start with "### ".
         */
        public String getTitle() {

            if (content == null) {
                return "";
            }

            if (content.startsWith("### ")) {
                String[] lines = content.split("\n");
                return lines[0].substring(4).trim();
            }

            return "";
        }


        /**
         * Without the heading, the content is returned as it is. With the heading, every line
         * after the first is joined with "\n" and trimmed. If only the heading line exists, the
         * whole content is returned, including "### ".
         */
        public String getContent() {

            if (content == null) {
                return "";
            }

            if (content.startsWith("### ")) {
                String[] lines = content.split("\n");
                if (lines.length == 1) {
                    return content;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 1; i < lines.length; i++) {
                    builder.append(lines[i]);
                    builder.append("\n");
                }
                return builder.toString().trim();
            }

            return content;
        }
    }
}
