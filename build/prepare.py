#!/usr/bin/env python3
"""Build step that Maven runs before compiling (exec-maven-plugin, generate-sources).

Maven puts no AAR on a class path: this unpacks the AARs that dependency:copy-dependencies left in
target/aar/main (their classes into target/classes) and target/aar/test (into target/test-libs),
then makes R and the resource package with Debian's aapt, builds the stand-in native library of
stubs/native with gcc, and writes the test_config.properties by
which Robolectric finds the manifest and the resources.

Both appcompats (androidx and android.support) are linked into one package. Their res clash, so
the support one is adjusted on a copy: its layouts get the prefix "sup_" (and the support R's
layout fields take the prefixed values), its enum/flag attrs already defined by the androidx res
become plain references, and its theme items viewInflaterClass are dropped. support-compat's res
is left out: androidx.core's covers it.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
top = os.path.dirname(target)
unpacked = os.path.join(target, 'aar-unpacked')
SKIP_RES = 'com.android.support.support-compat-'
PREFIX = 'sup_'
ATTR = re.compile(r'<attr\s[^>]*?\bname="([^"]+)"[^>]*(?<!/)>(.*?)</attr>', re.S)


def unzip_classes(aar_dir, dest):
    jars = [os.path.join(aar_dir, 'classes.jar')] + glob.glob(os.path.join(aar_dir, 'libs', '*.jar'))
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith('META-INF/') and not name.endswith('/'):
                        z.extract(name, dest)


def unpack(kind, dest, skip=()):
    dirs = []
    for aar in sorted(glob.glob(os.path.join(target, 'aar', kind, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        if name in skip:
            continue
        out = os.path.join(unpacked, name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        unzip_classes(out, dest)
        dirs.append(out)
    return dirs


def attr_defs(res):
    """Names of attrs that res defines with enum or flag values."""
    names = set()
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        for m in ATTR.finditer(text):
            if '<enum' in m.group(2) or '<flag' in m.group(2):
                names.add(m.group(1))
    return names


def adjust_support_res(src, dest, clashing):
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest)
    for d in glob.glob(os.path.join(dest, 'layout*')):
        for f in os.listdir(d):
            os.rename(os.path.join(d, f), os.path.join(d, PREFIX + f))
    for f in glob.glob(os.path.join(dest, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()

        def plain(m):
            # inside a declare-styleable a clashing definition becomes a reference; at the top it goes
            if m.group(1) not in clashing:
                return m.group(0)
            return '<attr name="%s"/>' % m.group(1) if inside_styleable(text, m.start()) else ''
        new = ATTR.sub(plain, text)
        new = new.replace('@layout/', '@layout/' + PREFIX)
        new = re.sub(r'\s*<item name="viewInflaterClass">[^<]*</item>', '', new)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def inside_styleable(text, pos):
    return text.rfind('<declare-styleable', 0, pos) > text.rfind('</declare-styleable>', 0, pos)


def manifest_package(aar_dir):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, 'AndroidManifest.xml')).read())
    return m.group(1)


def main():
    classes = os.path.join(target, 'classes')
    test_libs = os.path.join(target, 'test-libs')
    main_dirs = unpack('main', classes)
    main_names = {os.path.basename(d) for d in main_dirs}
    unpack('test', test_libs, skip=main_names)

    androidx_res, support_res, packages = [], [], []
    for d in main_dirs:
        name = os.path.basename(d)
        rtxt = os.path.join(d, 'R.txt')
        pkg = manifest_package(d)
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0 and pkg != 'com.android.databinding.library':
            packages.append(pkg)
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res) and not name.startswith(SKIP_RES):
            (support_res if pkg.startswith('android.support') else androidx_res).append(res)
    clashing = set()
    for res in androidx_res:
        clashing |= attr_defs(res)
    adjusted = []
    for res in support_res:
        dest = os.path.join(target, 'support-res', os.path.basename(os.path.dirname(res)))
        adjust_support_res(res, dest, clashing & attr_defs(res))
        adjusted.append(dest)

    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(top, 'src/main/AndroidManifest.xml'), '-S', os.path.join(top, 'src/main/res')]
    for res in androidx_res + adjusted:
        cmd += ['-S', res]
    cmd += ['-A', os.path.join(top, 'src/main/assets'),
            '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen,
            '--extra-packages', ':'.join(sorted(set(packages))), '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    support_r = os.path.join(gen, 'android/support/v7/appcompat/R.java')
    text = open(support_r, encoding='utf-8').read()
    start = text.index('public static final class layout')
    end = text.index('}', start)
    block = text[start:end]
    values = dict(re.findall(r'int (\w+)=(0x[0-9a-f]+);', block))
    block = re.sub(r'int (\w+)=(0x[0-9a-f]+);',
                   lambda m: 'int %s=%s;' % (m.group(1), values.get(PREFIX + m.group(1), m.group(2))), block)
    open(support_r, 'w', encoding='utf-8').write(text[:start] + block + text[end:])

    # the stand-in native library of the P2P proxy (stubs/native), found through java.library.path
    native = os.path.join(target, 'native')
    os.makedirs(native, exist_ok=True)
    java_home = sys.argv[2]
    subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I', os.path.join(java_home, 'include'),
                    '-I', os.path.join(java_home, 'include', 'linux'), '-o', os.path.join(native, 'libToUProxy.so'),
                    os.path.join(top, 'stubs', 'native', 'ToUProxy.c')], check=True)

    config = os.path.join(test_libs, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(top, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=com.seldavio.www\n')


if __name__ == '__main__':
    main()
