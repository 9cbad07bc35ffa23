#!/usr/bin/env python3
"""Brings the AAR libraries into the Maven build: their classes onto the class paths and their
resources, with the app's, through aapt into R classes and the resource apk Robolectric loads.

Usage: prepare.py <basedir> <main-aar-classpath-file> <test-aar-classpath-file>
"""
import os, re, subprocess, sys, zipfile

base, main_list, test_list = sys.argv[1:4]
target = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def read_list(path):
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p.endswith('.aar')]


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, 'aars', name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_resources(os.path.join(out, 'res'))
    return out


def fix_resources(res):
    """aapt 1 reads only the older resource forms: rewrite the few newer ones."""
    if not os.path.isdir(res):
        return
    for folder, _, names in os.walk(res):
        for name in names:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding='utf-8').read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
            fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', fixed)
            fixed = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%?)</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', fixed)
            fixed = fixed.replace('android:lStar', 'lStar')
            fixed = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_attrs, fixed, flags=re.S)
            if os.path.basename(folder).startswith('layout'):
                fixed = fixed.replace('"@id/', '"@+id/')
            if fixed != text:
                open(path, 'w', encoding='utf-8').write(fixed)


def dedupe_attrs(match):
    seen, out = set(), []
    for line in match.group(0).split('\n'):
        m = re.match(r'\s*<attr name="([^"]+)"\s*/>\s*$', line)
        if m and m.group(1) in seen:
            continue
        if m:
            seen.add(m.group(1))
        out.append(line)
    return '\n'.join(out)


def copy_classes(unpacked, dest):
    jars = [os.path.join(unpacked, 'classes.jar')]
    libs = os.path.join(unpacked, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if member.endswith(('.class', '.kotlin_module')) or (member.startswith('META-INF/services/')):
                        z.extract(member, dest)


def package_of(unpacked):
    m = re.search(r'package="([^"]+)"', open(os.path.join(unpacked, 'AndroidManifest.xml')).read())
    return m.group(1)


main = read_list(main_list)
tests = [a for a in read_list(test_list) if a not in main]
res_dirs, packages = [], []
for aar in main:
    unpacked = unpack(aar)
    copy_classes(unpacked, os.path.join(target, 'classes'))
    if os.path.isdir(os.path.join(unpacked, 'res')) and os.listdir(os.path.join(unpacked, 'res')):
        res_dirs.append(os.path.join(unpacked, 'res'))
        packages.append(package_of(unpacked))
for aar in tests:
    copy_classes(unpack(aar), os.path.join(target, 'test-classes'))

manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
r_dir = os.path.join(target, 'generated-sources/r')
apk = os.path.join(target, 'android/resources.ap_')
os.makedirs(r_dir, exist_ok=True)
os.makedirs(os.path.dirname(apk), exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', FRAMEWORK, '-S', os.path.join(base, 'src/main/res')]
for res in res_dirs:
    cmd += ['-S', res]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
extra = sorted(set(packages) | {'com.valnevio.rich_notifications_sdk'})
cmd += ['--extra-packages', ':'.join(extra), '-J', r_dir, '-F', apk]
subprocess.run(cmd, check=True)

config = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.android.valnevio.browser\n'
            % (manifest, apk))
