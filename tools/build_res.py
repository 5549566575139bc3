#!/usr/bin/env python3
"""The resource step of the build, run by the pom at generate-sources.

It unpacks the AARs (classes onto the class path, res for linking), links src/main/res with the libraries' res by
Debian's aapt2 into target/app.ap_ with the ids of the app's own R.java kept (the build fails where one differs),
writes and compiles the libraries' R classes, and tells Robolectric where the linked resources are.
Usage: build_res.py <android-all jar>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FW = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.rentelio.becare"
APP_R = os.path.join(ROOT, "src/main/java/com/rentelio/becare/R.java")


def run(*args):
    p = subprocess.run(args, capture_output=True, text=True)
    if p.returncode:
        sys.exit("failed: %s\n%s%s" % (" ".join(args[:3]), p.stdout[-4000:], p.stderr[-4000:]))
    return p.stdout


def unpack_classes(z, jar_name, dest):
    with zipfile.ZipFile(z.open(jar_name)) as jar:
        for n in jar.namelist():
            if n.endswith("/") or n.endswith("module-info.class") or n.startswith("META-INF/versions/") \
                    or (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                continue
            jar.extract(n, dest)


def unpack_aars():
    libs = []
    for folder, dest in (("deps", os.path.join(T, "classes")), ("deps-test", os.path.join(T, "test-classes"))):
        for aar in sorted(glob.glob(os.path.join(T, folder, "*.aar"))):
            name = os.path.basename(aar)[:-4]
            with zipfile.ZipFile(aar) as z:
                names = z.namelist()
                for jar_name in [n for n in names if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]:
                    unpack_classes(z, jar_name, dest)
                if folder != "deps":
                    continue
                package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
                res_dir = os.path.join(T, "aar-res", name)
                shutil.rmtree(res_dir, ignore_errors=True)
                for n in names:
                    if n.startswith("res/") and not n.endswith("/"):
                        z.extract(n, res_dir)
                r_txt = z.read("R.txt").decode() if "R.txt" in names else ""
                libs.append((name, package, os.path.join(res_dir, "res"), r_txt))
    return libs


def rewrite_library_res(libs):
    """Library res written for newer aapt versions, rewritten to forms that Debian's aapt2 accepts."""
    files = [f for _, _, res, _ in libs if os.path.isdir(res) for f in glob.glob(res + "/*/*.xml")]
    macros = {}
    for f in files:
        text = open(f, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    for f in files:
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
        new = re.sub(r'(<attr name="android:\w+") format="[^"]*"', r"\1", new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def framework_overlay(android_all):
    """Framework symbols newer than the API 29 framework-res.apk, with their real ids, as a tiny package android."""
    res = os.path.join(T, "fw-overlay/res/values")
    os.makedirs(res, exist_ok=True)
    out = ["<resources>"]
    for kind, wanted in (("attr", r"lStar|dataExtractionRules"), ("color", r"system_\w+")):
        consts = run("javap", "-constants", "-cp", android_all, "android.R$" + kind)
        for name, value in re.findall(r"int (%s) = (-?\d+);" % wanted, consts):
            out.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value)))
            out.append('<attr name="%s" format="%s"/>' % (name, "float" if name == "lStar" else "reference") if kind == "attr"
                       else '<color name="%s">#ff000000</color>' % name)
    out.append("</resources>")
    open(os.path.join(res, "values.xml"), "w").write("\n".join(out))
    manifest = os.path.join(T, "fw-overlay/AndroidManifest.xml")
    open(manifest, "w").write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    apk = os.path.join(T, "fw-overlay.apk")
    run("aapt", "package", "-f", "-x", "-M", manifest, "-S", os.path.dirname(res), "-F", apk)
    return apk


def read_app_r():
    entries, kind = {}, None
    for line in open(APP_R, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (\d+);", line)
        if m:
            entries[(kind, m.group(1))] = int(m.group(2))
    return entries


def stable_ids(app_r):
    """R.java's ids for aapt2, for the resources that src/main/res holds (style names by their dotted form)."""
    res = os.path.join(ROOT, "src/main/res")
    styles = {}
    for f in glob.glob(res + "/values*/*.xml"):
        for name in re.findall(r'<style name="([^"]+)"', open(f, encoding="utf-8").read()):
            styles[name.replace(".", "_")] = name
    lines = []
    for (kind, name), value in sorted(app_r.items(), key=lambda e: e[1]):
        real = styles.get(name) if kind == "style" else name
        if real:
            lines.append("%s:%s/%s = 0x%08x" % (APP_PACKAGE, kind, real, value))
    path = os.path.join(T, "stable-ids.txt")
    open(path, "w").write("\n".join(lines) + "\n")
    return path


def link(libs, overlay, ids):
    flats = []
    for name, _, res, _ in libs:
        if os.path.isdir(res):
            flat = os.path.join(T, "aar-res", name + ".zip")
            run("aapt2", "compile", "--dir", res, "-o", flat)
            flats.append(flat)
    app_flat = os.path.join(T, "app-res.zip")
    run("aapt2", "compile", "--dir", os.path.join(ROOT, "src/main/res"), "-o", app_flat)
    r_txt = os.path.join(T, "R.txt")
    cmd = ["aapt2", "link", "-o", os.path.join(T, "app.ap_"), "-I", FW, "-I", overlay,
           "--manifest", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "--stable-ids", ids,
           "--auto-add-overlay", "--no-version-vectors", "--output-text-symbols", r_txt]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for flat in flats + [app_flat]:
        cmd += ["-R", flat]
    run(*cmd)
    linked = {}
    for line in open(r_txt):
        parts = line.split(" ", 3)
        linked[(parts[1], parts[2])] = parts[3].strip()
    return linked


def check_ids(app_r, linked):
    wrong = ["%s.%s: R.java %s, linked %s" % (k, n, hex(v), linked[(k, n)])
             for (k, n), v in app_r.items() if (k, n) in linked and int(linked[(k, n)], 16) != v]
    if wrong:
        sys.exit("resource ids differ from R.java:\n" + "\n".join(wrong))


def library_r_classes(libs, linked):
    symbols = {}
    for _, package, _, r_txt in libs:
        for line in r_txt.splitlines():
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in linked:
                symbols.setdefault(package, set()).add((parts[0], parts[1], parts[2]))
    src = os.path.join(T, "library-r")
    shutil.rmtree(src, ignore_errors=True)
    files = []
    for package, entries in symbols.items():
        body = ["package %s;" % package, "", "public final class R {"]
        for kind in sorted({k for _, k, _ in entries}):
            body.append("    public static final class %s {" % kind)
            for java_type, k, name in sorted(e for e in entries if e[1] == kind):
                value = linked[(k, name)]
                body.append("        public static final %s %s = %s;" % (java_type, name, value.replace("{", "new int[] {")
                                                                          if java_type == "int[]" else value))
            body.append("    }")
        body.append("}")
        path = os.path.join(src, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write("\n".join(body) + "\n")
        files.append(path)
    run("javac", "-nowarn", "--release", "17", "-d", os.path.join(T, "classes"), *files)


def robolectric_config():
    path = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (
        os.path.join(ROOT, "src/main/AndroidManifest.xml"), os.path.join(T, "app.ap_"), APP_PACKAGE))


def main():
    libs = unpack_aars()
    rewrite_library_res(libs)
    overlay = framework_overlay(sys.argv[1])
    app_r = read_app_r()
    linked = link(libs, overlay, stable_ids(app_r))
    check_ids(app_r, linked)
    library_r_classes(libs, linked)
    robolectric_config()


if __name__ == "__main__":
    main()
