#!/usr/bin/env python3
"""Makes R and the resources apk with Debian's aapt, and puts the AARs' classes on the classpath.

Run by Maven in generate-sources, after the AARs were copied to target/aar (and with the tests' own
ones to target/aar-test):
- unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes, the tests' own AARs'
  into target/test-classes;
- copies each AAR's res with the rewrites that aapt 1 needs (the AARs were built by aapt2);
- runs aapt over the app's res (first, so it wins) and the libraries' res, writing R.java for the
  app and every library package into target/generated-sources/r and target/resources.ap_;
- writes com/android/tools/test_config.properties, where Robolectric finds the manifest and apk.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
aars = os.path.join(target, "aar")
unpacked = os.path.join(target, "aar-unpacked")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"


def rewrite(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr [^>]*name=\"android:[^>]*>", lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def unpack(name, folder, into):
    out = os.path.join(unpacked, name[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(folder, name)) as aar:
        aar.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    os.makedirs(into, exist_ok=True)
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(into, [n for n in z.namelist() if not n.startswith("META-INF/")])
    return out


def main():
    for name in sorted(os.listdir(aars + "-test")):
        if name.endswith(".aar") and not os.path.exists(os.path.join(aars, name)):
            unpack(name, aars + "-test", os.path.join(target, "test-classes"))
    # Ids that library layouts use before any file declares them get declared in one more folder.
    res_dirs, packages, ids = [], [], set()
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        out = unpack(name, aars, classes)
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r"package=\"([^\"]+)\"", f.read()).group(1))
        res = os.path.join(out, "res")
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            path = os.path.join(res, folder)
            if api_level(folder) >= 30:
                shutil.rmtree(path)
                continue
            for file in os.listdir(path):
                if file.endswith(".xml"):
                    with open(os.path.join(path, file), encoding="utf-8") as f:
                        text = f.read()
                    ids.update(re.findall(r"\"@id/([A-Za-z0-9_]+)\"", text))
                    fixed = rewrite(text)
                    if fixed != text:
                        with open(os.path.join(path, file), "w", encoding="utf-8") as f:
                            f.write(fixed)
        res_dirs.append(res)
    values = os.path.join(unpacked, "extra-ids", "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
               "-J", gen, "-F", apk, "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs + [os.path.dirname(values)]:
        command += ["-S", res]
    command += ["--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(command, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, "com.lanvetec.emojistickers.wastickerapps"))


main()
