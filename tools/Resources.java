/*
 * Prepares Android resources for the build in stages that main drives in a fixed order. It unpacks
 * AAR libraries into the class directories and a per-library work tree, rewrites the library
 * resource XML, merges manifests, gathers assets, runs aapt once, and then generates and compiles
 * R classes. Every method reads the static paths base, target and work and the strings appPackage
 * and frameworkRes, so main must set them before anything else runs. Two stamp strings decide what
 * reruns: one covers the set of AARs, the other covers every resource input. Library directories
 * under work/lib feed each later step in sorted name order.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build (run by exec-maven-plugin, see pom.xml):
 *   java tools/Resources.java BASEDIR TARGET APP_PACKAGE FRAMEWORK_RES_APK
 * 1. unpacks the AARs that maven-dependency-plugin copied to TARGET/aar/{main,all}: classes.jar and libs/*.jar
 *    into TARGET/classes (test-only AARs into TARGET/test-classes), res/, AndroidManifest.xml, R.txt, assets/;
 * 2. rewrites the library resources so that aapt v1 takes them (under TARGET/res-work/lib, never in src);
 * 3. merges the manifest, collects the assets (with src/main/extensions/NAME/ zipped to extensions/NAME.zip);
 * 4. runs aapt once (app res first, then every library res) into TARGET/resources.ap_ and R.txt;
 * 5. writes R.java of the app and of every library package (library symbols, the app's ids), and compiles them
 *    into TARGET/classes, so that kotlinc and javac see R as classes.
 * Each of steps 1-2 and 3-5 is skipped when its inputs did not change (stamps in TARGET/res-work).
 */
public class Resources {
    /**
     * Namespace URIs are compared against namespace-aware DOM nodes. TOOLS_NS attributes are
     * stripped from the merged manifest, AAPT_NS marks inline attr elements, and APP_NS is
     * declared when colour files get app:lStar.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    /**
     * Set once in main and read by the other methods. base is the working directory for aapt and
     * the root for the relative paths in its command. work holds the stamps, the library copies
     * and the generated R sources.
     */
    static Path base, target, work;
    static String appPackage, frameworkRes;

    /**
     * The four arguments are positional and all required. Missing ones fail with an index
     * exception before any file is touched.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        appPackage = args[2];
        frameworkRes = args[3];
        work = target.resolve("res-work");
        Files.createDirectories(work);
        long t0 = System.currentTimeMillis();

        // list() sorts its result, so the stamp text and the unpack order stay the same between
        // runs. Any AAR that is absent from aar/main is treated as test-only.
        List<Path> allAars = list(target.resolve("aar/all"), ".aar");
        Set<String> mainAars = list(target.resolve("aar/main"), ".aar").stream()
                .map(p -> p.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
        StringBuilder aarStamp = new StringBuilder();
        // Each AAR adds one line with its name, byte size and main/test flag, for example "foo.aar
        // 1234 main". This tool's own source is appended as well, so editing this file also forces
        // a full redo.
        for (Path p : allAars) aarStamp.append(p.getFileName()).append(' ').append(Files.size(p))
                .append(mainAars.contains(p.getFileName().toString()) ? " main\n" : " test\n");
        aarStamp.append(stampOf(base.resolve("tools/Resources.java")));

        Path libDir = work.resolve("lib");
        // the stamp is kept with the unpacked classes too, so that deleting target/classes unpacks them again
        List<Path> stamps = List.of(work.resolve("aars.stamp"), target.resolve("classes/.aars.stamp"), target.resolve("test-classes/.aars.stamp"));
        // Steps 1-2 count as done only if the lib directory exists and all three stamp copies
        // match exactly. A missing copy reads as "" and therefore forces the redo.
        boolean aarsDone = Files.isDirectory(libDir);
        for (Path st : stamps) aarsDone &= aarStamp.toString().equals(readOr(st, ""));
        if (!aarsDone) {
            // Stamps are removed before any work and rewritten only after success. An interrupted
            // run therefore leaves no matching stamp. res.stamp goes too because steps 3-5 read
            // the unpacked libraries.
            for (Path st : stamps) Files.deleteIfExists(st);
            Files.deleteIfExists(work.resolve("res.stamp"));
            deleteTree(libDir);
            unpackAars(allAars, mainAars, libDir);
            rewriteLibraries(libDir);
            for (Path st : stamps) { Files.createDirectories(st.getParent()); Files.writeString(st, aarStamp); }
            log("AARs unpacked and library resources rewritten");
        }

        // resStamp begins with the whole AAR stamp, so any library change also reruns steps 3-5.
        StringBuilder resStamp = new StringBuilder(aarStamp);
        for (String in : List.of("src/main/res", "src/main/assets", "src/main/extensions", "src/main/AndroidManifest.xml"))
            resStamp.append(stampOf(base.resolve(in)));
        // For example, com.example.app maps to classes/com/example/app/R.class. If that file or
        // resources.ap_ is missing, the steps rerun even when the stamp matches.
        Path appR = target.resolve("classes/" + appPackage.replace('.', '/') + "/R.class");
        if (resStamp.toString().equals(readOr(work.resolve("res.stamp"), ""))
                && Files.exists(appR) && Files.exists(target.resolve("resources.ap_"))) {
            log("resources up to date");
            return;
        }
        // Removed first and written only after compileRs succeeds, so a failure in any later step
        // makes the next run try again.
        Files.deleteIfExists(work.resolve("res.stamp"));
        // The sorted order of library directories decides precedence in the manifest merge, the
        // asset copy, the aapt -S list and the first-wins R symbol values.
        List<Path> libs = list(libDir, "");
        mergeManifest(libs);
        collectAssets(libs);
        runAapt(libs);
        writeLibraryRs(libs);
        compileRs();
        Files.writeString(work.resolve("res.stamp"), resStamp);
        log("resources done in " + (System.currentTimeMillis() - t0) / 1000 + " s");
    }

    // ---------------------------------------------------------------- 1. AARs

    static void unpackAars(List<Path> aars, Set<String> mainAars, Path libDir) throws IOException {
        // Service files are gathered across every jar and written once at the end. This
        // concatenates the files instead of letting the last jar overwrite them. LinkedHashMap
        // keeps first-seen order.
        Map<Path, StringBuilder> services = new LinkedHashMap<>();
        for (Path aar : aars) {
            // The library's work directory is the AAR file name without ".aar", for example
            // core-1.0.aar becomes lib/core-1.0.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            boolean main = mainAars.contains(aar.getFileName().toString());
            // Jars from main AARs go to classes and jars from test AARs go to test-classes. Only
            // main AARs get res, assets, the manifest and R.txt copied, so test-only libraries
            // contribute no resources.
            Path classes = target.resolve(main ? "classes" : "test-classes");
            Path lib = libDir.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // The nested jar is read straight from the AAR stream, without a temporary
                        // file.
                        try (InputStream in = zip.getInputStream(e)) { unpackJar(in, classes, services); }
                    } else if (main && (n.startsWith("res/") || n.startsWith("assets/")
                            || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
                        Path out = lib.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
        }
        // Runs after all AARs, so each service file holds the lines of every jar that declared it.
        for (Map.Entry<Path, StringBuilder> s : services.entrySet()) {
            Files.createDirectories(s.getKey().getParent());
            Files.writeString(s.getKey(), s.getValue());
        }
    }

    /**
     * Entries are copied with REPLACE_EXISTING, so when two jars contain the same path the later
     * one wins. Directories, the jar manifest, signature files (.SF/.RSA/.DSA/.EC), absolute names
     * and names containing ".." are skipped, so the merged class tree carries no per-jar signature
     * data.
     */
    static void unpackJar(InputStream jar, Path classes, Map<Path, StringBuilder> services) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    || n.startsWith("/") || n.contains("..")) continue;
            Path out = classes.resolve(n);
            if (n.startsWith("META-INF/services/")) {
                String text = new String(zin.readAllBytes(), StandardCharsets.UTF_8);
                // A newline is added when missing so the next jar's first line does not join this
                // one. For example "a.Impl" followed by "b.Impl\n" gives "a.Impl\nb.Impl\n".
                services.computeIfAbsent(out, k -> new StringBuilder()).append(text).append(text.endsWith("\n") ? "" : "\n");
                continue;
            }
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- 2. library resources for aapt v1

    static final Pattern SYSTEM_COLOR = Pattern.compile("@android:color/system_[a-z0-9_]+");

    /**
     * All values files are parsed once and edited as DOMs: macros are removed, same-named
     * styleables are unioned, and ids, percentage dimens and lStar are rewritten. Each values file
     * is then written back as text. Non-values XML is edited as plain text afterwards, and finally
     * navigation directories are moved.
     */
    static void rewriteLibraries(Path libDir) throws Exception {
        List<Path> libs = list(libDir, "");
        // values files of all libraries, parsed once
        Map<Path, Document> values = new LinkedHashMap<>();
        // Any directory whose name starts with "values" counts, so values-night or values-v21
        // files are included.
        for (Path lib : libs)
            for (Path f : xmlFiles(lib.resolve("res")))
                if (f.getParent().getFileName().toString().startsWith("values")) values.put(f, parse(f));

        // macros (resolved transitively), dropped from values
        Map<String, String> macros = new HashMap<>();
        // Macros are keyed by name alone, so a later file's macro replaces an earlier one with the
        // same name. Each macro element is removed from its document so it never reaches aapt.
        for (Document d : values.values())
            for (Element m : children(d.getDocumentElement(), "macro")) {
                macros.put(m.getAttribute("name"), m.getTextContent().trim());
                m.getParentNode().removeChild(m);
            }
        // Each pass inlines every macro body with the current map, which resolves at least one
        // more level of nesting. Macros nested up to ten deep therefore end up fully expanded.
        for (int i = 0; i < 10; i++)
            for (Map.Entry<String, String> m : macros.entrySet()) m.setValue(inlineMacros(m.getValue(), macros));

        // same-named declare-styleable in several libraries -> one union (kept in the first)
        Map<String, List<Element>> styleables = new LinkedHashMap<>();
        for (Document d : values.values())
            for (Element s : children(d.getDocumentElement(), "declare-styleable"))
                styleables.computeIfAbsent(s.getAttribute("name"), k -> new ArrayList<>()).add(s);
        for (List<Element> same : styleables.values()) {
            if (same.size() < 2) continue;
            Element first = same.get(0);
            // Attrs are merged by name, and the first definition seen wins. The exception is a
            // bare <attr name="x"/> with no format and no children, which a later definition that
            // has either replaces. For example, A's <attr name="c"/> plus B's <attr name="c"
            // format="color"/> keeps B's.
            Map<String, Element> attrs = new LinkedHashMap<>();
            for (Element s : same)
                for (Element a : children(s, "attr")) {
                    Element had = attrs.get(a.getAttribute("name"));
                    if (had == null || (!had.hasAttribute("format") && !had.hasChildNodes() && (a.hasAttribute("format") || a.hasChildNodes())))
                        attrs.put(a.getAttribute("name"), a);
                }
            // The kept element is emptied, whitespace text included, and refilled with imported
            // deep copies. The merged attrs may belong to other documents, so they cannot be
            // appended directly.
            for (Element s : same) if (s != first) s.getParentNode().removeChild(s);
            while (first.getFirstChild() != null) first.removeChild(first.getFirstChild());
            for (Element a : attrs.values()) first.appendChild(first.getOwnerDocument().importNode(a, true));
        }

        for (Map.Entry<Path, Document> v : values.entrySet()) {
            Document d = v.getValue();
            Element root = d.getDocumentElement();
            // <id name=.../> -> <item type="id" .../>
            for (Element id : children(root, "id")) {
                Element item = d.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", id.getAttribute("name"));
                root.replaceChild(item, id);
            }
            // percentage dimens -> <item type="dimen" format="fraction">
            for (Element dimen : children(root, "dimen"))
                if (dimen.getTextContent().trim().endsWith("%")) {
                    Element item = d.createElement("item");
                    item.setAttribute("type", "dimen");
                    item.setAttribute("name", dimen.getAttribute("name"));
                    item.setAttribute("format", "fraction");
                    item.setTextContent(dimen.getTextContent());
                    root.replaceChild(item, dimen);
                }
            for (Element s : children(root, "declare-styleable"))
                for (Element a : children(s, "attr")) {
                    // android:lStar (API 31) -> local attr android_lStar (same R.styleable field name)
                    if (a.getAttribute("name").equals("android:lStar")) {
                        a.setAttribute("name", "android_lStar");
                        a.setAttribute("format", "float");
                    } else if (a.getAttribute("name").startsWith("android:")) {
                        a.removeAttribute("format"); // android: attrs take their format from the framework
                    }
                }
            // style items naming android:lStar (API 31): use the local attr
            for (Element style : children(root, "style"))
                for (Element item : children(style, "item"))
                    if (item.getAttribute("name").equals("android:lStar")) item.setAttribute("name", "lStar");
            // Macros are inlined on the serialized text, so references in any attribute or text
            // node are replaced. Every values file is rewritten, whether or not it changed.
            String text = inlineMacros(serialize(d), macros);
            Files.writeString(v.getKey(), SYSTEM_COLOR.matcher(text).replaceAll("#FF808080")); // @android:color/system_* -> fixed grey
        }

        // A second pass covers all non-values XML. The values files were already written by the
        // loop above.
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            for (Path f : xmlFiles(res)) {
                String dir = f.getParent().getFileName().toString();
                if (dir.startsWith("values")) continue;
                String text = Files.readString(f);
                String orig = text;
                text = inlineMacros(text, macros);
                text = SYSTEM_COLOR.matcher(text).replaceAll("#FF808080");
                // Only layout directories are affected, and only references that start right after
                // a double quote, as in android:id="@id/x".
                if (dir.startsWith("layout")) text = text.replace("\"@id/", "\"@+id/"); // layouts: @id/ -> @+id/
                if (text.contains("android:lStar=")) { // android:lStar in colour files -> app:lStar
                    text = text.replace("android:lStar=", "app:lStar=");
                    // Declares the app prefix just before xmlns:android when the file lacks one.
                    // If the file has no xmlns:android, replaceFirst changes nothing.
                    if (!text.contains("xmlns:app=")) text = text.replaceFirst("xmlns:android=", "xmlns:app=\"" + APP_NS + "\" xmlns:android=");
                }
                // Only files whose text actually changed are written back.
                if (!text.equals(orig)) Files.writeString(f, text);
                // extractInlineAttrs parses the file from disk again, so it sees the text just
                // written.
                if (text.contains(AAPT_NS) && text.contains("aapt:attr")) extractInlineAttrs(f); // inline aapt:attr -> own resource files
            }
            // res/navigation -> res/xml + alias
            Path nav = res.resolve("navigation");
            // Only the unqualified res/navigation directory is handled. For example,
            // navigation/graph.xml moves to xml/graph.xml and gains the alias <item
            // type="navigation" name="graph">@xml/graph</item>.
            if (Files.isDirectory(nav)) {
                StringBuilder alias = new StringBuilder("<resources>\n");
                for (Path f : list(nav, ".xml")) {
                    String n = f.getFileName().toString().replaceFirst("\\.xml$", "");
                    Files.createDirectories(res.resolve("xml"));
                    Files.move(f, res.resolve("xml").resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                    alias.append("  <item type=\"navigation\" name=\"").append(n).append("\">@xml/").append(n).append("</item>\n");
                }
                Files.createDirectories(res.resolve("values"));
                Files.writeString(res.resolve("values/navigation_alias.xml"), alias.append("</resources>\n"));
                deleteTree(nav);
            }
        }
    }

    /**
     * Macro names may contain letters, digits, underscores and dots.
     */
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static String inlineMacros(String s, Map<String, String> macros) {
        if (!s.contains("@macro/")) return s;
        Matcher m = MACRO_REF.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        return m.appendTail(sb).toString();
    }

    /** Each inline aapt:attr becomes its own resource file, the parent's attribute points at it. */
    static void extractInlineAttrs(Path f) throws Exception {
        Document d = parse(f);
        String baseName = f.getFileName().toString().replaceFirst("\\.xml$", "");
        // Strips the leading lowercase type name from the directory, so "drawable-v24" becomes
        // "-v24" and "drawable" becomes "".
        String qualifiers = f.getParent().getFileName().toString().replaceFirst("^[a-z]+", "");
        int[] counter = {0};
        extractFrom(d.getDocumentElement(), d.getDocumentElement(), baseName, qualifiers, f.getParent().getParent(), counter);
        Files.writeString(f, serialize(d));
    }

    /**
     * e is the parent of each aapt:attr, and it receives the attribute that points at the new
     * file. The inner element is processed first, so nested aapt:attr elements are extracted
     * before their parent is copied and receive lower numbers. An aapt:attr without an element
     * child is simply removed.
     */
    static void extractFrom(Element e, Element root, String baseName, String qualifiers, Path res, int[] counter) throws Exception {
        for (Node n = e.getFirstChild(); n != null; ) {
            // The next sibling is captured before n may be removed, so the walk continues past
            // removals.
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                Element c = (Element) n;
                if (AAPT_NS.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName())) {
                    Element inner = null;
                    for (Node k = c.getFirstChild(); k != null; k = k.getNextSibling()) if (k instanceof Element) { inner = (Element) k; break; }
                    String attr = c.getAttribute("name");
                    if (inner != null) {
                        extractFrom(inner, root, baseName, qualifiers, res, counter);
                        String type = typeOf(inner.getTagName(), attr);
                        // Names follow the file's base name, for example ic_aapt0, ic_aapt1.
                        String name = baseName + "_aapt" + (counter[0]++);
                        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                        Element copy = (Element) out.importNode(inner, true);
                        // The root's xmlns declarations are copied onto the new root so prefixes
                        // such as android: still resolve in the standalone file. Declarations the
                        // copy already has are kept.
                        NamedNodeMap ra = root.getAttributes();
                        for (int i = 0; i < ra.getLength(); i++) {
                            Attr a = (Attr) ra.item(i);
                            if (a.getName().startsWith("xmlns:") && !copy.hasAttribute(a.getName()))
                                copy.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
                        }
                        out.appendChild(copy);
                        // The type plus the source qualifiers picks the directory, for example
                        // "animator" + "-v24" gives animator-v24.
                        Path dir = res.resolve(type + qualifiers);
                        Files.createDirectories(dir);
                        Files.writeString(dir.resolve(name + ".xml"), serialize(out));
                        // For "android:fillColor" the prefix is android. Its URI comes from the
                        // root's declarations, with ANDROID_NS as the fallback. An unprefixed name
                        // gets the null namespace. The value becomes, for example,
                        // "@color/ic_aapt0".
                        String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
                        String ns = prefix == null ? null : root.lookupNamespaceURI(prefix);
                        if (ns == null && "android".equals(prefix)) ns = ANDROID_NS;
                        e.setAttributeNS(ns, attr, "@" + type + "/" + name);
                    }
                    e.removeChild(c);
                } else {
                    extractFrom(c, root, baseName, qualifiers, res, counter);
                }
            }
            n = next;
        }
    }

    /**
     * Maps the inline element's tag to a resource type directory. For a set, an attr name ending
     * in "animation" gives animator, otherwise anim. For a selector, "color" or "tint" in the attr
     * name gives color, otherwise drawable. gradient gives color, and any unlisted tag gives
     * drawable.
     */
    static String typeOf(String tag, String attr) {
        switch (tag) {
            case "objectAnimator": case "animator": case "propertyValuesHolder": return "animator";
            case "set": return attr.endsWith("animation") ? "animator" : "anim";
            case "pathInterpolator": case "linearInterpolator": case "accelerateInterpolator":
            case "decelerateInterpolator": case "accelerateDecelerateInterpolator": case "overshootInterpolator":
            case "anticipateInterpolator": case "anticipateOvershootInterpolator": case "bounceInterpolator":
            case "cycleInterpolator": return "interpolator";
            case "gradient": return "color";
            case "selector": return attr.toLowerCase().contains("color") || attr.toLowerCase().contains("tint") ? "color" : "drawable";
            default: return "drawable";
        }
    }

    // ---------------------------------------------------------------- 3. manifest and assets

    static void mergeManifest(List<Path> libs) throws Exception {
        // The app manifest must exist and have an application element, since get(0) throws
        // otherwise.
        Document app = parse(base.resolve("src/main/AndroidManifest.xml"));
        Element manifest = app.getDocumentElement();
        Element application = children(manifest, "application").get(0);
        for (Path lib : libs) {
            Path mf = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(mf)) continue;
            Element lm = parse(mf).getDocumentElement();
            String libPkg = lm.getAttribute("package");
            // Only direct children of the library manifest are examined. Permissions and the
            // application's components are merged, and every other tag is ignored.
            for (Element e : children(lm, null)) {
                String tag = e.getTagName();
                // A permission is added only when the app has none with the same android:name. It
                // is inserted before application, so it stays ahead of the component declarations.
                if ((tag.equals("uses-permission") || tag.equals("permission")) && !removed(e)
                        && find(manifest, tag, name(e)) == null) {
                    Element c = (Element) app.importNode(e, true);
                    manifest.insertBefore(c, application);
                } else if (tag.equals("application")) {
                    for (Element comp : children(e, null)) {
                        if (removed(comp)) continue;
                        // Relative names are qualified with the library package. For example,
                        // ".Svc" in com.lib becomes com.lib.Svc.
                        String n = qualify(name(comp), libPkg);
                        Element have = find(application, comp.getTagName(), n);
                        if (have == null) {
                            Element c = (Element) app.importNode(comp, true);
                            // The qualified name is written only if the component had an
                            // android:name, so unnamed components stay unnamed.
                            if (c.hasAttributeNS(ANDROID_NS, "name")) c.setAttributeNS(ANDROID_NS, "android:name", n);
                            application.appendChild(c);
                        } else {
                            // For a component the app already declares, only children it lacks are
                            // appended. Children without android:name compare as "", so an unnamed
                            // child is skipped when the app's component already has one with that
                            // tag.
                            for (Element child : children(comp, null))
                                if (!removed(child) && find(have, child.getTagName(), name(child)) == null)
                                    have.appendChild(app.importNode(child, true));
                        }
                    }
                }
            }
        }
        // Runs after the merge, so tools attributes on imported library elements are removed as
        // well.
        stripTools(manifest);
        // The placeholder is replaced as text anywhere in the output, attributes and text alike.
        String text = serialize(app).replace("${applicationId}", appPackage);
        Files.writeString(target.resolve("AndroidManifest.xml"), text);
    }

    /**
     * getAttributeNS returns "" when the attribute is absent, so absent gives false. Both "remove"
     * and "removeAll" count.
     */
    static boolean removed(Element e) {
        return e.getAttributeNS(TOOLS_NS, "node").startsWith("remove");
    }

    static String name(Element e) { return e.getAttributeNS(ANDROID_NS, "name"); }

    static String qualify(String n, String pkg) {
        return n.startsWith(".") ? pkg + n : n;
    }

    /**
     * A match is found either by the stored name or by that name qualified with the app package.
     * With app package com.example.app, a stored ".Main" matches "com.example.app.Main". A null
     * tag matches any child.
     */
    static Element find(Element parent, String tag, String name) {
        for (Element c : children(parent, tag)) if (name(c).equals(name) || qualify(name(c), appPackage).equals(name)) return c;
        return null;
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Iterates backwards because removing from the live NamedNodeMap shifts the indices after
        // the removed attribute.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS_NS.equals(a.getValue())))
                e.removeAttributeNode(a);
        }
        for (Element c : children(e, null)) stripTools(c);
    }

    /**
     * Libraries are copied in sorted order and the app's assets last. For the same relative path,
     * the later library beats the earlier one and the app beats all libraries.
     */
    static void collectAssets(List<Path> libs) throws IOException {
        Path assets = target.resolve("assets");
        // The directory is rebuilt from scratch, so assets deleted from a source do not linger.
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path lib : libs) copyTree(lib.resolve("assets"), assets);
        copyTree(base.resolve("src/main/assets"), assets);
        Path ext = base.resolve("src/main/extensions");
        if (Files.isDirectory(ext)) {
            Files.createDirectories(assets.resolve("extensions"));
            for (Path dir : list(ext, "")) {
                if (!Files.isDirectory(dir)) continue;
                Path zip = assets.resolve("extensions/" + dir.getFileName() + ".zip");
                try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip));
                     Stream<Path> walk = Files.walk(dir)) {
                    // The sorted walk fixes the entry order. Together with the fixed entry time,
                    // the archive bytes depend only on the names and contents. Directories get
                    // entries ending in "/", and the root itself is skipped.
                    for (Path p : walk.sorted().collect(Collectors.toList())) {
                        if (p.equals(dir)) continue;
                        String n = dir.relativize(p).toString().replace(File.separatorChar, '/');
                        ZipEntry e = new ZipEntry(Files.isDirectory(p) ? n + "/" : n);
                        // Every entry gets the same fixed time, so the file modification times
                        // never reach the archive.
                        e.setTime(315532800000L);
                        out.putNextEntry(e);
                        if (!Files.isDirectory(p)) Files.copy(p, out);
                        out.closeEntry();
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- 4. aapt

    static void runAapt(List<Path> libs) throws Exception {
        // r-src is cleared so the R.java of a package that no longer appears is not compiled
        // again.
        Path gen = work.resolve("r-src");
        deleteTree(gen);
        Files.createDirectories(gen);
        // --output-text-symbols makes aapt write R.txt into work, and writeLibraryRs reads it
        // there. The app's own R.java is generated under r-src through -J.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", rel(target.resolve("AndroidManifest.xml")), "-I", frameworkRes,
                "-A", rel(target.resolve("assets")), "-J", rel(gen), "-F", rel(target.resolve("resources.ap_")),
                "--output-text-symbols", rel(work)));
        Path appRes = base.resolve("src/main/res");
        // Only resource directories that exist are passed. The app's comes first, then the
        // libraries in sorted order.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(rel(appRes)); }
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(rel(lib.resolve("res"))); }
        // The full command is saved so it can be rerun by hand. The failure message points to it.
        Files.writeString(work.resolve("aapt.cmd"), String.join(" ", cmd) + "\n");
        // stderr is merged into stdout and read to the end before waitFor, so aapt cannot block on
        // a full output pipe.
        Process p = new ProcessBuilder(cmd).directory(base.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        List<String> lines = out.lines().filter(l -> !l.isBlank()).collect(Collectors.toList());
        if (rc != 0) {
            System.err.println("AAPT FAILED (exit " + rc + "); command in " + rel(work.resolve("aapt.cmd")) + ":");
            for (String l : lines) System.err.println("AAPT: " + l);
            System.exit(1);
        }
        // After a successful run, only lines containing "rror" (Error or error) are shown.
        for (String l : lines) if (l.contains("rror")) System.err.println("AAPT: " + l);
    }

    // ---------------------------------------------------------------- 5. R classes

    static final Pattern RTXT = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.*)");

    /**
     * An R.txt line such as "int drawable icon 0x7f020000" gives the groups int, drawable, icon
     * and 0x7f020000. "int[] styleable Foo { 0x7f010000 }" matches too, with the braces as its
     * value.
     */
    static void writeLibraryRs(List<Path> libs) throws IOException {
        // The app's ids are keyed by "type name", for example "drawable icon", regardless of
        // whether the kind is int or int[].
        Map<String, String> ids = new HashMap<>();
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            Matcher m = RTXT.matcher(l);
            if (m.matches()) ids.put(m.group(2) + " " + m.group(3), m.group(4));
        }
        Map<String, Map<String, Map<String, String>>> packages = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt"), mf = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(mf)) continue;
            // The package is the first package="..." attribute found in the manifest text.
            String pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf)).results()
                    .map(r -> r.group(1)).findFirst().orElse(null);
            // Libraries without a package, or sharing the app's package, get no generated R here.
            // The app's R comes from aapt's -J output.
            if (pkg == null || pkg.equals(appPackage)) continue;
            Map<String, Map<String, String>> types = packages.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String l : Files.readAllLines(rtxt)) {
                Matcher m = RTXT.matcher(l);
                // The key is "kind name", and putIfAbsent keeps the first library's value when
                // libraries share a package and a symbol. TreeMaps give sorted class and field
                // order.
                if (m.matches()) types.computeIfAbsent(m.group(2), k -> new TreeMap<>()).putIfAbsent(m.group(1) + " " + m.group(3), m.group(4));
            }
        }
        int missing = 0;
        for (Map.Entry<String, Map<String, Map<String, String>>> p : packages.entrySet()) {
            StringBuilder sb = new StringBuilder("/* Generated by tools/Resources.java from the library's R.txt with the app's ids. */\n");
            sb.append("package ").append(p.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, Map<String, String>> t : p.getValue().entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n        private ").append(t.getKey()).append("() {}\n");
                for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                    String[] kn = f.getKey().split(" ");
                    // The value is looked up by resource type and name, taken from the app's
                    // R.txt, so library R fields carry the ids aapt assigned in this build.
                    String v = ids.get(t.getKey() + " " + kn[1]);
                    if (v == null) { missing++; v = f.getValue(); } // a symbol the library's own R.txt lists but no resource defines
                    sb.append("        public static final ").append(kn[0]).append(' ').append(kn[1]).append(" = ")
                            .append(v).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            // Written beside aapt's R.java in r-src, so compileRs compiles both together.
            Path out = work.resolve("r-src/" + p.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
        }
        log("R classes for " + packages.size() + " library packages" + (missing > 0 ? " (" + missing + " symbols without a resource kept at their R.txt value)" : ""));
    }

    /**
     * Compiles every .java file under r-src into classes with --release 17, without annotation
     * processing or implicit class output. On failure the whole process exits with status 1.
     */
    static void compileRs() throws IOException {
        List<File> sources;
        try (Stream<Path> w = Files.walk(work.resolve("r-src"))) {
            sources = w.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            boolean ok = javac.getTask(null, fm, null,
                    List.of("-d", classes.toString(), "--release", "17", "-nowarn", "-proc:none", "-implicit:none", "-encoding", "UTF-8"),
                    null, fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) { System.err.println("compiling the R classes failed"); System.exit(1); }
        }
    }

    // ---------------------------------------------------------------- helpers

    static void log(String s) { System.out.println("[resources] " + s); }

    /**
     * Paths under base become relative because aapt runs with base as its working directory. Other
     * paths stay absolute.
     */
    static String rel(Path p) {
        return p.startsWith(base) ? base.relativize(p).toString() : p.toString();
    }

    /**
     * A missing directory gives an empty list. The suffix "" matches every entry, and the result
     * is sorted.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Walks recursively and keeps only regular files ending in .xml, sorted.
     */
    static List<Path> xmlFiles(Path res) throws IOException {
        if (!Files.isDirectory(res)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
        }
    }

    /**
     * A missing path gives the line "PATH -". Otherwise each walked entry gives its path plus "d"
     * for a directory, or its size and modification millis for a file. Touching a file therefore
     * changes the stamp even when its contents do not.
     */
    static String stampOf(Path p) throws IOException {
        if (!Files.exists(p)) return p + " -\n";
        StringBuilder sb = new StringBuilder();
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted().collect(Collectors.toList()))
                sb.append(f).append(' ').append(Files.isDirectory(f) ? "d" : Files.size(f) + " " + Files.getLastModifiedTime(f).toMillis()).append('\n');
        }
        return sb.toString();
    }

    static String readOr(Path p, String dflt) throws IOException {
        return Files.exists(p) ? Files.readString(p) : dflt;
    }

    /**
     * Reverse order puts children before their parents, so every directory is empty by the time it
     * is deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /**
     * Copies into an existing tree, replacing files at the same relative path. A missing source is
     * ignored.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.sorted().collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(out);
                else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Namespace awareness is needed for getNamespaceURI, getLocalName, getAttributeNS and
     * lookupNamespaceURI. Parse errors are rethrown with the file path.
     */
    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        try {
            return dbf.newDocumentBuilder().parse(f.toFile());
        } catch (org.xml.sax.SAXException e) {
            throw new IOException(f + ": " + e.getMessage(), e);
        }
    }

    /**
     * Uses a default identity transform, so output is not indented, and the XML declaration names
     * utf-8.
     */
    static String serialize(Document d) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }

    /**
     * Returns a list of direct element children built before the caller edits anything. A null tag
     * returns all children, and other tags are compared with the qualified tag name.
     */
    static List<Element> children(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) out.add((Element) n);
        return out;
    }
}
