package org.globus.exec.utils.rsl;

import org.globus.exec.generated.JobDescriptionType;

/** Stand-in for the GRAM RSL helper of GT4 (not served): writes a job description as an XML document. */
public class RSLHelper {

    /** The description as a job element holding one element per field that is set. */
    public static String convertToString(JobDescriptionType description) {
        StringBuilder xml = new StringBuilder("<job>\n");
        element(xml, "executable", description.getExecutable());
        element(xml, "directory", description.getDirectory());
        if (description.getArgument() != null) {
            for (String argument : description.getArgument()) {
                element(xml, "argument", argument);
            }
        }
        element(xml, "stdin", description.getStdin());
        element(xml, "stdout", description.getStdout());
        element(xml, "stderr", description.getStderr());
        return xml.append("</job>\n").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value == null) {
            return;
        }
        xml.append("    <").append(name).append('>');
        for (char c : value.toCharArray()) {
            if (c == '&') {
                xml.append("&amp;");
            } else if (c == '<') {
                xml.append("&lt;");
            } else if (c == '>') {
                xml.append("&gt;");
            } else {
                xml.append(c);
            }
        }
        xml.append("</").append(name).append(">\n");
    }
}
