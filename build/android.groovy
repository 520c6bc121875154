// Android build steps for a plain Maven build (run by gmavenplus in the 'initialize' phase).
//  1. every AAR dependency: unpack it once under target/aars/, put its classes.jar on the class paths
//     (Maven keeps the artifact's scope, so test-scoped AARs such as androidx.test:monitor land on the test class path only)
//  2. aapt (v1): resource apk + R.java for the app package and for every library package (--extra-packages)
//  3. kapt: skip it when its output is newer than every main source (it has no up-to-date check of its own)
//  4. Robolectric: com/android/tools/test_config.properties in target/test-classes
//  5. kotlin-android-extensions: relocate the Gradle (embeddable-compiler) build of the compiler plugin
//     to the plain kotlin-compiler that kotlin-maven-plugin runs
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import groovy.xml.XmlSlurper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def props = project.properties
def base = project.basedir
def target = new File(project.build.directory)
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def appPackage = new XmlSlurper().parse(manifest).@package.text()
props['android.package'] = appPackage      // used by the kotlin-android-extensions options in the POM

def unzip(File zip, File dest, boolean stripKotlinModules) {
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def f = new File(dest, e.name)
            f.parentFile.mkdirs()
            if (e.name == 'classes.jar' && stripKotlinModules) {
                // androidx.test:monitor 1.8.0 (test scope, from Robolectric) ships a .kotlin_module that
                // kotlinc 1.7 cannot parse (InvalidProtocolBufferException in test-compile): drop such files
                f.withOutputStream { os ->
                    def zout = new ZipOutputStream(os)
                    def zin = new java.util.zip.ZipInputStream(z.getInputStream(e))
                    for (def je = zin.nextEntry; je != null; je = zin.nextEntry) {
                        if (je.name.endsWith('.kotlin_module')) continue
                        zout.putNextEntry(new ZipEntry(je.name)); zout << zin; zout.closeEntry()
                    }
                    zout.finish()
                }
            } else {
                f.withOutputStream { it << z.getInputStream(e) }
            }
        }
    }
}

// ---- 1. AARs -------------------------------------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def libRes = []          // res dirs of main-scope AARs, in dependency order
def libPackages = []     // library packages whose R class must exist
def stamps = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir, a.scope == 'test')
        stamp.text = a.file.path
    }
    stamps << stamp
    a.file = new File(dir, 'classes.jar')          // the AAR's classes, not the .aar, go on the class path
    a.artifactHandler = jarHandler
    // jars bundled inside an AAR (libs/*.jar) are not handled here: none of ours has any
    if (a.scope != 'test') {
        def res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) libRes << res
        def rtxt = new File(dir, 'R.txt')
        if (rtxt.isFile() && rtxt.length() > 0)
            libPackages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}

// ---- 2. aapt ---------------------------------------------------------------------------------
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'android/resources.ap_')
def inputs = [manifest] + stamps
if (appRes.isDirectory()) appRes.eachFileRecurse { inputs << it }
if (assets.isDirectory()) assets.eachFileRecurse { inputs << it }
def newest = inputs*.lastModified().max()
if (!apk.isFile() || apk.lastModified() < newest || !rDir.isDirectory()) {
    rDir.deleteDir()
    rDir.mkdirs(); apk.parentFile.mkdirs()
    def cmd = [props['aapt.executable'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', manifest.path, '-I', props['aapt.frameworkRes'],
               '-S', appRes.path] + libRes.collectMany { ['-S', it.path] } +
              (assets.isDirectory() ? ['-A', assets.path] : []) +
              ['--extra-packages', (libPackages - appPackage).unique().join(':'),
               '-J', rDir.path, '-F', apk.path]
    log.info("aapt: ${libRes.size()} library res dirs, ${libPackages.unique().size()} library R packages")
    def p = cmd.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    p.waitForProcessOutput(out, err)
    if (p.exitValue() != 0) {
        apk.delete()
        throw new IllegalStateException("aapt failed (${p.exitValue()}):\n${cmd.join(' ')}\n$out\n$err")
    }
}
project.addCompileSourceRoot(rDir.path)

// ---- 3. kapt up-to-date check -----------------------------------------------------------------
// kapt (~10 s) has no up-to-date check of its own. When its output is newer than every main source and the POM,
// point the kapt execution at an empty dir (it then logs "No sources found skipping Kotlin compile") and hand
// its previous output to javac ourselves.
// stand-ins for libraries no registry serves: main sources; the shop API replacement: test sources
// (one root per library folder: kotlinc finds Java sources only where the folders match the package)
def stubLib = new File(base, 'stubs/lib')
stubLib.eachDir { project.addCompileSourceRoot(it.path) }
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
def kaptOut = new File(target, 'generated-sources/kapt/compile')
def newestIn = { File d -> def m = 0L; if (d.isDirectory()) d.eachFileRecurse { if (it.isFile()) m = Math.max(m, it.lastModified()) }; m }
def srcDir = new File(base, 'src/main/java')
def kaptDone = newestIn(kaptOut)
if (kaptDone > 0 && kaptDone > [newestIn(srcDir), newestIn(stubLib), new File(base, 'pom.xml').lastModified()].max()) {
    def empty = new File(target, 'kapt-up-to-date'); empty.mkdirs()
    props['kapt.sourceDir'] = empty.path
    props['kapt.libDir'] = empty.path
    project.addCompileSourceRoot(kaptOut.path)
    log.info('kapt: up to date, skipped')
} else {
    props['kapt.sourceDir'] = srcDir.path
    props['kapt.libDir'] = stubLib.path
}

// ---- 4. Robolectric (binary resources) ----------------------------------------------------
// Robolectric 4.18.1 (DefaultManifestFactory) reads only these three keys; assets travel inside the apk (aapt -A)
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def cfgText = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""
if (!cfg.isFile() || cfg.text != cfgText) cfg.text = cfgText

// ---- 5. kotlin-android-extensions for kotlin-maven-plugin ----------------------------------
def kaeOut = new File(props['kae.plugin.jar'])
if (!kaeOut.isFile()) {
    def kaeIn = mojoExecution.mojoDescriptor.pluginDescriptor.artifacts.find { it.artifactId == 'kotlin-android-extensions' }.file
    def shaded = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        String map(String name) { name.startsWith(shaded) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
    }
    kaeOut.parentFile.mkdirs()
    def zin = new ZipFile(kaeIn)
    new ZipOutputStream(new FileOutputStream(kaeOut)).withCloseable { zout ->
        zin.entries().each { e ->
            def bytes = zin.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def cw = new ClassWriter(0)
                new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                bytes = cw.toByteArray()
            }
            zout.putNextEntry(new ZipEntry(e.name)); zout.write(bytes); zout.closeEntry()
        }
    }
    zin.close()
}
