#!/usr/bin/env python3
"""Build step (exec-maven-plugin, generate-sources): unpacks the AARs that Maven copied, puts their
classes on the class path, runs Debian's aapt over the app's and the libraries' resources and writes
the R classes. Usage: android_res.py <target dir> <framework-res.apk>"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework = sys.argv[1], sys.argv[2]
project = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGE = "cz.ixvofen.iqtest"


def unpack(aar, classes_dir):
    """Unzips one AAR; its jars go into classes_dir. Returns (res dir, R.txt, package)."""
    out = os.path.join(target, "aar-x", os.path.basename(aar)[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, "res")
    return (res if os.path.isdir(res) and os.listdir(res) else None,
            os.path.join(out, "R.txt"), package)


def fix_for_aapt1(res):
    """aapt v1 reads the API 29 framework only and predates some of today's resource syntax."""
    for qualified in os.listdir(res):
        api = re.search(r"-v(\d+)$", qualified)
        if api and int(api.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, qualified))
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        fixed = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", fixed)
        fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
        fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", fixed)
        fixed = re.sub(r'\s*android:lStar="[^"]*"', "", fixed)
        fixed = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", fixed)
        fixed = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', fixed)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            open(path, "w", encoding="utf-8").write(fixed)


def inline_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            text = open(path, encoding="utf-8").read()
            found = re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text)
            if found:
                macros.update(found)
                open(path, "w", encoding="utf-8").write(
                    re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text))
    if not macros:
        return
    pattern = re.compile(r"@macro/([\w.]+)")
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            text = open(path, encoding="utf-8").read()
            if "@macro/" in text:
                while "@macro/" in text:
                    text = pattern.sub(lambda m: macros[m.group(1)], text)
                open(path, "w", encoding="utf-8").write(text)


def read_symbols(r_txt):
    symbols = {}
    for line in open(r_txt, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, entries, out_dir):
    """entries: {(type, name): (java type, value)} written as static final fields."""
    by_type = {}
    for (res_type, name), (java_type, value) in sorted(entries.items()):
        by_type.setdefault(res_type, []).append(
            f"    public static final {java_type} {name} = {value.replace('{', '{ ').strip()};")
    body = "".join(f"  public static final class {t} {{\n" + "\n".join(lines) + "\n  }\n"
                   for t, lines in by_type.items())
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write(f"package {package};\n\npublic final class R {{\n{body}}}\n")


classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
libraries = [unpack(aar, classes) for aar in sorted(glob.glob(os.path.join(target, "aar", "main", "*.aar")))]
for aar in glob.glob(os.path.join(target, "aar", "test", "*.aar")):
    unpack(aar, test_classes)

lib_res = [res for res, _, _ in libraries if res]
for res in lib_res:
    fix_for_aapt1(res)
inline_macros(lib_res)

gen = os.path.join(target, "generated-sources", "r")
symbols_dir = os.path.join(target, "r-symbols")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
os.makedirs(symbols_dir, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(project, "src", "main", "res")]
for res in lib_res:
    command += ["-S", res]
command += ["-I", framework, "-J", gen, "--output-text-symbols", symbols_dir,
            "-F", os.path.join(target, "resources.ap_")]
subprocess.run(command, check=True)

app_symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
per_package = {}
for _, r_txt, package in libraries:
    if os.path.exists(r_txt) and package != APP_PACKAGE:
        entries = per_package.setdefault(package, {})
        for key, (java_type, value) in read_symbols(r_txt).items():
            entries[key] = app_symbols.get(key, (java_type, value))
for package, entries in per_package.items():
    write_r(package, entries, gen)
# The promo catalog and its banner read the app's own art and texts through the ads package.
write_r("ads", {k: v for k, v in app_symbols.items() if k[0] in ("drawable", "string", "color")}, gen)
