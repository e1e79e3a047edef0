/*
 * Searches, publishes and copies XML metadata files under a fixed kmr folder on the local disk.
 * search parses each constraint text into an element name with optional attribute pairs and
 * child-text pairs. It keeps each file in which every constraint matches some element, comparing
 * local names and trimmed values, and skips files that cannot be parsed. The files searched are
 * the .xml files directly in the folder, sorted by name, then the paths published in this process
 * that still exist, with no duplicates. publish and download reject paths that normalize to
 * somewhere outside the folder. download strips a gsiftp scheme and host, then copies into that
 * local folder, keeping the relative path and replacing any existing copy.
 */
package kgrid.kds.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the Knowledge Directory Service (KDS): the metadata repository of this machine, the
 * *.xml files directly in the kmr folder plus the files published in this process.
 */
public final class MetadataRepository {
    private static final Path KMR = Paths.get("/home/globus/kgrid/kmr/");

    /** Published files, as paths relative to the kmr folder. */
    private static final Set<String> PUBLISHED = new LinkedHashSet<String>();

    private MetadataRepository() {
    }

    /**
     * The metadata files, relative to the kmr folder, in which every constraint matches some
     * element. A malformed constraint throws IllegalArgumentException.
     */
    static List<String> search(String[] constraints) {
        List<Constraint> parsed = new ArrayList<Constraint>();
        if (constraints != null) {
            for (String text : constraints) {
                if (text != null && text.trim().length() > 0) {
                    parsed.add(Constraint.parse(text));
                }
            }
        }
        List<String> found = new ArrayList<String>();
        for (String file : metadataFiles()) {
            Document document = read(KMR.resolve(file).toFile());
            if (document == null) {
                continue;
            }
            boolean matches = true;
            for (Constraint constraint : parsed) {
                if (!constraint.matches(document)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(file);
            }
        }
        return found;
    }

    /** Registers the metadata file at that path, which must be under the kmr folder; answers its relative path. */
    static String publish(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file to publish");
        }
        Path file = KMR.resolve(path).normalize();
        if (!file.startsWith(KMR) || file.equals(KMR)) {
            throw new IOException(path + " is not in " + KMR);
        }
        if (!Files.isRegularFile(file)) {
            throw new IOException("no metadata file " + file);
        }
        String relative = relative(file);
        synchronized (PUBLISHED) {
            PUBLISHED.add(relative);
        }
        return relative;
    }

    /**
     * Copies the metadata file the kds URL names into the folder of the gsiftp URL (a folder of
     * this machine), keeping its path relative to the kmr folder; answers the copy.
     */
    static File download(String kdsURL, String pathUpload) throws IOException {
        if (kdsURL == null || !kdsURL.startsWith("kds://") || kdsURL.indexOf('/', "kds://".length()) < 0) {
            throw new IOException("bad kds URL " + kdsURL);
        }
        String name = kdsURL.substring(kdsURL.indexOf('/', "kds://".length()) + 1);
        Path source = KMR.resolve(name).normalize();
        if (!source.startsWith(KMR) || !Files.isRegularFile(source)) {
            throw new IOException("no metadata file for " + kdsURL);
        }
        if (pathUpload == null) {
            throw new IOException("no upload folder");
        }
        String folder = pathUpload;
        if (folder.startsWith("gsiftp://")) {
            int slash = folder.indexOf('/', "gsiftp://".length());
            folder = slash < 0 ? "/" : folder.substring(slash);
        } else if (folder.contains("://")) {
            throw new IOException("bad upload folder " + pathUpload);
        }
        Path target = Paths.get(folder).resolve(relative(source));
        Files.createDirectories(target.getParent());
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        return target.toFile();
    }

    private static String relative(Path file) {
        return KMR.relativize(file).toString().replace(File.separatorChar, '/');
    }

    /** The *.xml files directly in the kmr folder, by name, then the published ones still there. */
    private static List<String> metadataFiles() {
        Set<String> files = new LinkedHashSet<String>();
        File[] listed = KMR.toFile().listFiles();
        if (listed != null) {
            Arrays.sort(listed);
            for (File file : listed) {
                if (file.isFile() && file.getName().endsWith(".xml")) {
                    files.add(file.getName());
                }
            }
        }
        synchronized (PUBLISHED) {
            for (String file : PUBLISHED) {
                if (Files.isRegularFile(KMR.resolve(file))) {
                    files.add(file);
                }
            }
        }
        return new ArrayList<String>(files);
    }

    /** The file as a document, or null when it cannot be read as XML. */
    private static Document read(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
                // a parser without this feature reads the file as it is
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One constraint: Element, Element[attr=v,...], Element{Child=text,...} or Element[...]{...}.
     * A comma not followed by name= belongs to the value before it (as in Delimiter=,).
     */
    private static final class Constraint {
        private final String element;
        private final List<String[]> attributes;
        private final List<String[]> children;

        private Constraint(String element, List<String[]> attributes, List<String[]> children) {
            this.element = element;
            this.attributes = attributes;
            this.children = children;
        }

        static Constraint parse(String text) {
            String rest = text.trim();
            int open = firstOf(rest, '[', '{');
            String element = (open < 0 ? rest : rest.substring(0, open)).trim();
            if (element.length() == 0) {
                throw new IllegalArgumentException("no element in constraint " + text);
            }
            rest = open < 0 ? "" : rest.substring(open);
            List<String[]> attributes = new ArrayList<String[]>();
            List<String[]> children = new ArrayList<String[]>();
            if (rest.startsWith("[")) {
                int close = rest.endsWith("]") ? rest.length() - 1 : rest.indexOf("]{");
                if (close < 0) {
                    throw new IllegalArgumentException("malformed constraint " + text);
                }
                attributes = pairs(rest.substring(1, close), text);
                rest = rest.substring(close + 1);
            }
            if (rest.startsWith("{") && rest.endsWith("}")) {
                children = pairs(rest.substring(1, rest.length() - 1), text);
                rest = "";
            }
            if (rest.length() > 0) {
                throw new IllegalArgumentException("malformed constraint " + text);
            }
            return new Constraint(element, attributes, children);
        }

        private static int firstOf(String text, char a, char b) {
            int i = text.indexOf(a);
            int j = text.indexOf(b);
            return i < 0 ? j : (j < 0 ? i : Math.min(i, j));
        }

        private static List<String[]> pairs(String body, String text) {
            List<String[]> pairs = new ArrayList<String[]>();
            if (body.trim().length() == 0) {
                return pairs;
            }
            for (String piece : body.split(",", -1)) {
                int equals = piece.indexOf('=');
                if (equals > 0 && isName(piece.substring(0, equals).trim())) {
                    pairs.add(new String[] { piece.substring(0, equals).trim(), piece.substring(equals + 1) });
                } else if (!pairs.isEmpty()) {
                    String[] last = pairs.get(pairs.size() - 1);
                    last[1] = last[1] + "," + piece;
                } else {
                    throw new IllegalArgumentException("malformed constraint " + text);
                }
            }
            return pairs;
        }

        private static boolean isName(String name) {
            if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
                return false;
            }
            for (int i = 1; i < name.length(); i++) {
                char c = name.charAt(i);
                if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':')) {
                    return false;
                }
            }
            return true;
        }

        boolean matches(Document document) {
            NodeList elements = document.getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++) {
                Element candidate = (Element) elements.item(i);
                if (name(candidate).equals(element) && attributesMatch(candidate) && childrenMatch(candidate)) {
                    return true;
                }
            }
            return false;
        }

        private boolean attributesMatch(Element candidate) {
            for (String[] pair : attributes) {
                if (!candidate.hasAttribute(pair[0]) || !candidate.getAttribute(pair[0]).trim().equals(pair[1].trim())) {
                    return false;
                }
            }
            return true;
        }

        private boolean childrenMatch(Element candidate) {
            for (String[] pair : children) {
                boolean found = false;
                for (Node child = candidate.getFirstChild(); child != null && !found; child = child.getNextSibling()) {
                    found = child instanceof Element && name((Element) child).equals(pair[0])
                            && child.getTextContent().trim().equals(pair[1].trim());
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }

        private static String name(Element element) {
            String name = element.getNodeName();
            return name.substring(name.indexOf(':') + 1);
        }
    }
}
