/*
 * main runs in a fixed order. Each AAR in target/aars is unpacked once into target/aar/<name>, its
 * jars are extracted into the class output, and its res folder and manifest package are collected,
 * because aapt's -S list and --extra-packages are built from that loop. The listed R classes are
 * then removed from aapt's output before gcc runs. unzip and run serve every step, and any failing
 * tool or IO call throws and stops the build.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the pom (antrun, generate-sources): stands in for the Android Gradle plugin.
 * Unpacks the AARs that copy-dependencies left in target/aars (jetifying ratingdialog, which is
 * built on the old support library), puts their classes where javac and surefire see them, runs
 * Debian's aapt over src/main/res and the AARs' res (R classes into target/generated-sources/r,
 * the resource APK into target/app.ap_), keeps the committed R classes, and builds the native-lib
 * stand-in from stubs/native with gcc for this machine.
 * Args: basedir, build directory, java.home.
 */
public class Prepare {
    /**
     * Paths under the R output directory that are deleted after aapt, so aapt's versions of these
     * classes do not sit beside the ones kept with the sources.
     */
    static final String[] COMMITTED_R = {
            "com/talsavel/duplicatecontacts/R.java", "androidx/recyclerview/R.java", "androidx/cardview/R.java"};

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]), target = Path.of(args[1]), javaHome = Path.of(args[2]);
        Path aars = target.resolve("aars"), unpacked = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Sorted so the -S order and the --extra-packages list come out the same on every run,
        // whatever order the file system lists the files in.
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        java.util.Arrays.sort(files);
        for (File aar : files) {
            String name = aar.getName().replace(".aar", "");
            Path dir = unpacked.resolve(name);
            // An existing folder counts as already unpacked, so jetifying, unzipping and the id
            // rewrite are skipped; delete the folder to redo them. Class extraction below still
            // runs every time.
            if (!Files.exists(dir)) {
                File source = aar;
                if (name.startsWith("ratingdialog")) {
                    source = target.resolve("jetified-" + aar.getName()).toFile();
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                                    false, false, true, false, false, null)
                            .transform2(Set.of(new FileMapping(aar, source)), true, false);
                }
                unzip(source.toPath(), dir);
                fixIdShorthand(dir.resolve("res"));
            }
            boolean testOnly = name.startsWith("monitor") || name.startsWith("espresso");
            Path classesOut = target.resolve(testOnly ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classesOut);
            if (testOnly) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res.toString());
            // The package attribute of the AAR's manifest names an extra R package for aapt; a
            // manifest without one adds none, and a missing manifest throws.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites old output and -m puts each R class in its package folder under -J.
        // --auto-add-overlay lets the AAR res folders add resources that the app's res lacks; the
        // app's res is the first -S, so it takes precedence where both define a name.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // --extra-packages makes aapt write the R ids under each AAR package as well, joined with
        // colons, e.g. a:b for packages a and b; -I links against the framework resources for
        // android: references.
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        run(cmd);
        for (String r : COMMITTED_R) Files.deleteIfExists(gen.resolve(r));

        Path nativeDir = target.resolve("native");
        Files.createDirectories(nativeDir);
        // The two -I folders hold jni.h and the Linux jni_md.h that it includes; -shared with
        // -fPIC gives a loadable .so.
        run(List.of("gcc", "-shared", "-fPIC",
                "-I" + javaHome.resolve("include"), "-I" + javaHome.resolve("include/linux"),
                "-o", nativeDir.resolve("libnative-lib.so").toString(),
                base.resolve("stubs/native/native-lib.c").toString()));
    }

    /**
     * Tool output goes to the build console; a non-zero exit throws with the whole command line,
     * which stops main.
     */
    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Each entry is resolved and normalized against out; a name such as ../x lands
                // outside and is skipped, as is anything under META-INF.
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt v1 rejects {@code <id name="x"/>} in values files; it takes the long form. */
    static void fixIdShorthand(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(p, StandardCharsets.UTF_8);
                // Only files that hold the shorthand are rewritten, e.g. <id name="x"/> becomes
                // <item type="id" name="x"/>.
                if (text.contains("<id name=")) {
                    Files.writeString(p, text.replace("<id name=", "<item type=\"id\" name="));
                }
            }
        }
    }
}
