#!/usr/bin/env python3
"""Android build steps that plain Maven lacks, run in generate-sources (see pom.xml).

1. The sources of src/main/java, less the files pom.xml leaves out (build.excluded), are linked
   into target/main-sources, the tree that kotlinc and javac compile.
2. Each AAR copied by maven-dependency-plugin is unpacked: its classes.jar and libs/*.jar into
   target/classes (test-only AARs into target/test-classes), its res/ into target/aar-res with the
   aapt2-only syntax rewritten for Debian's aapt.
3. aapt links the manifest, src/main/res, the AARs' res and src/main/assets against
   framework-res.apk into target/resources.ap_, and writes R.txt.
4. From R.txt: com.elvator.chat.sdk.R and the AARs' R classes (each with the symbols of its own
   R.txt) into target/generated-sources/r. The three checked-in R classes are compared with R.txt
   and the build fails where an id differs.
5. Robolectric's test_config.properties points at the resource table and the manifest.
"""
import fnmatch
import os
import re
import shutil
import subprocess
import sys
import zipfile
from xml.etree import ElementTree

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "ai.selravex"
GENERATED_R_PACKAGES = ["com.elvator.chat.sdk"]
CHECKED_IN_R = [
    "src/main/java/ai/selravex/R.java",
    "src/main/java/com/star/seaartsdk/network/R.java",
    "src/main/java/com/star/sdk/linkpay/R.java",
]


def excluded_files():
    pom = ElementTree.parse(os.path.join(ROOT, "pom.xml")).getroot()
    ns = {"m": "http://maven.apache.org/POM/4.0.0"}
    text = pom.find("m:properties/m:build.excluded", ns).text or ""
    return {p.strip() for p in re.split(r"[\s,]+", text) if p.strip()}


def link_sources(target):
    src = os.path.join(ROOT, "src/main/java")
    out = os.path.join(target, "main-sources")
    shutil.rmtree(out, ignore_errors=True)
    excluded = excluded_files()
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, src)
            if any(fnmatch.fnmatch(rel, pattern) for pattern in excluded):
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(path, dest)


def unpack_classes(aar, classes):
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for item in jar.namelist():
                        # Kotlin finds an AAR's top-level functions through its .kotlin_module.
                        if (item.endswith(".class") and not item.startswith("META-INF/")) or \
                                item.endswith(".kotlin_module"):
                            jar.extract(item, classes)


def fix_values(path, ids):
    """Rewrites aapt2-only syntax of a values file into what aapt v1 reads."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    fixed = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', fixed)

    def drop_format(match):
        return re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?',
                      r'<attr name="\1"', match.group(0))

    fixed = re.sub(r"<declare-styleable.*?</declare-styleable>", drop_format, fixed, flags=re.S)
    fixed = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                   r'<item name="\1" type="dimen" format="fraction">\2</item>', fixed)
    if fixed != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(fixed)


def unpack_res(aar, out):
    """Unpacks res/, R.txt and the manifest of one AAR; returns (package, R.txt path) or None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = ElementTree.fromstring(z.read("AndroidManifest.xml"))
        package = manifest.get("package")
        has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
        if has_res:
            z.extractall(out, [n for n in names if n.startswith("res/")])
        r_txt = None
        if "R.txt" in names:
            r_txt = os.path.join(out, "R.txt")
            os.makedirs(out, exist_ok=True)
            with open(r_txt, "wb") as f:
                f.write(z.read("R.txt"))
    if not has_res:
        return package, r_txt, None
    res = os.path.join(out, "res")
    ids = set()
    if r_txt:
        with open(r_txt) as f:
            ids = {line.split()[2] for line in f if line.split()[1:2] == ["id"]}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(res, folder)):
                fix_values(os.path.join(res, folder, name), ids)
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "aar_ids.xml"), "w") as f:
            f.write("<resources>\n")
            for name in sorted(ids):
                f.write(f'  <item type="id" name="{name}"/>\n')
            f.write("</resources>\n")
    return package, r_txt, res


def read_symbols(path):
    """R.txt as {(type, name): value}, styleable arrays as lists of ints."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, rtype, name, value = parts
            if kind == "int[]":
                symbols[(rtype, name)] = [int(v, 0) for v in re.findall(r"0x[0-9a-fA-F]+|\d+", value)]
            else:
                symbols[(rtype, name)] = int(value.strip(), 0)
    return symbols


def write_r(out_dir, package, names, symbols, final):
    by_type = {}
    for key in names:
        if key in symbols:
            by_type.setdefault(key[0], []).append(key[1])
    lines = [f"package {package};", "", "public final class R {", "  private R() {}"]
    modifier = "public static final" if final else "public static"
    for rtype in sorted(by_type):
        lines.append(f"  public static final class {rtype} {{")
        lines.append(f"    private {rtype}() {{}}")
        for name in sorted(by_type[rtype]):
            value = symbols[(rtype, name)]
            if isinstance(value, list):
                items = ", ".join(f"0x{v:08x}" for v in value)
                lines.append(f"    {modifier} int[] {name} = {{ {items} }};")
            else:
                lines.append(f"    {modifier} int {name} = 0x{value:08x};")
        lines.append("  }")
    lines.append("}")
    dest = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    with open(dest, "w") as f:
        f.write("\n".join(lines) + "\n")


def check_checked_in(symbols):
    errors = []
    for rel in CHECKED_IN_R:
        rtype = None
        with open(os.path.join(ROOT, rel)) as f:
            for line in f:
                m = re.search(r"class\s+(\w+)\s*\{", line)
                if m and m.group(1) != "R":
                    rtype = m.group(1)
                m = re.search(r"static\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
                if m and rtype:
                    key = (rtype, m.group(1))
                    if key in symbols and symbols[key] != int(m.group(2), 0):
                        errors.append(f"{rel}: R.{rtype}.{m.group(1)} is {m.group(2)}, "
                                      f"aapt gave 0x{symbols[key]:08x}")
    return errors


def main():
    target = os.path.abspath(sys.argv[1])
    link_sources(target)

    aar_res_root = os.path.join(target, "aar-res")
    shutil.rmtree(aar_res_root, ignore_errors=True)
    libraries = []
    for folder, classes, with_res in (("aars", "classes", True), ("test-aars", "test-classes", False)):
        aar_dir = os.path.join(target, folder)
        if not os.path.isdir(aar_dir):
            continue
        for name in sorted(os.listdir(aar_dir)):
            aar = os.path.join(aar_dir, name)
            unpack_classes(aar, os.path.join(target, classes))
            if with_res:
                libraries.append(unpack_res(aar, os.path.join(aar_res_root, name[:-4])))

    java_out = os.path.join(target, "aapt-java")
    symbols_dir = os.path.join(target, "aapt-symbols")
    os.makedirs(java_out, exist_ok=True)
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
               "-S", os.path.join(ROOT, "src/main/res")]
    for _, _, res in libraries:
        if res:
            command += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["-I", FRAMEWORK, "-F", os.path.join(target, "resources.ap_"),
                "-J", java_out, "--output-text-symbols", symbols_dir]
    result = subprocess.run(command)
    if result.returncode != 0:
        sys.exit("aapt failed")

    symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
    errors = check_checked_in(symbols)
    if errors:
        sys.exit("checked-in R ids differ from aapt's:\n" + "\n".join(errors))

    r_out = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_out, ignore_errors=True)
    for package in GENERATED_R_PACKAGES:
        write_r(r_out, package, symbols.keys(), symbols, True)
    names_by_package = {}
    for package, r_txt, _ in libraries:
        if r_txt:
            names_by_package.setdefault(package, set()).update(read_symbols(r_txt).keys())
    for package, names in names_by_package.items():
        write_r(r_out, package, names, symbols, False)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n")
        f.write(f"android_merged_manifest={os.path.join(ROOT, 'src/main/AndroidManifest.xml')}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
