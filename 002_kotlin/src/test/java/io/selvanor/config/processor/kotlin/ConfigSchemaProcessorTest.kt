/*
 * Checks the schema processor end to end: each test writes Kotlin sources into a temporary folder,
 * runs KSP with whichever SymbolProcessorProvider the classpath registers, and reads the JSON left
 * in the resource output folder back into the api's ConfigSchema with Jackson. Whole ConfigSchema
 * values are compared, so set order does not matter but any extra or missing record fails.
 */
package io.selvanor.config.processor.kotlin

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.devtools.ksp.impl.KotlinSymbolProcessing
import com.google.devtools.ksp.processing.KSPJvmConfig
import com.google.devtools.ksp.processing.KspGradleLogger
import com.google.devtools.ksp.processing.SymbolProcessorProvider
import io.selvanor.config.api.ConfigSchema
import io.selvanor.config.api.PropertyDescription
import io.selvanor.config.api.PropertyType
import java.io.File
import java.nio.file.Files
import java.util.ServiceLoader
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Runs the processor inside KSP, loaded through its registration, on sources written here.
 */
class ConfigSchemaProcessorTest {

    /**
     * Prepended to every sample source so the type constants and annotations resolve.
     */
    private val header = """
        package sample
        import io.selvanor.config.api.INT_KEY
        import io.selvanor.config.api.STRING_KEY
        import io.selvanor.config.api.URI_KEY
        import io.selvanor.config.api.annotation.*
    """.trimIndent()

    private val base = """
        open class Base {
            @PropertyDescription(key = "base.url", group = "base", type = URI_KEY, description = "Base URL", label = "URL")
            val url: String = ""
        }
    """.trimIndent()

    /**
     * Expected record for Base.url, reused by three tests; the source's URI_KEY is expected to
     * come out as "uri".
     */
    private val baseUrl = PropertyDescription("base.url", "base", "uri", description = "Base URL", label = "URL")

    @Test
    fun `described properties of schema classes, inherited ones included, go into properties`() {
        // The second source declares another annotation named PropertyDescription in package
        // other, so foreign checks that only the api annotation counts, not the simple name; plain
        // has no annotation and must be absent.
        val out = runKsp(
            """
            $header
            $base
            @ConfigSchema
            class Settings : Base() {
                @PropertyDescription(key = "app.name", group = "app", type = STRING_KEY, required = true, multi = true,
                    description = "Name", label = "Name", example = ["a", "b"])
                val name: String = ""
                @other.PropertyDescription(key = "foreign")
                val foreign: String = ""
                val plain: String = ""
            }
            """,
            "package other\nannotation class PropertyDescription(val key: String)",
        )

        val name = PropertyDescription("app.name", "app", "string", true, true, "Name", "Name", setOf("a", "b"))
        // Settings is a schema class and not a type, so types stays empty while properties holds
        // its own record and the inherited one.
        assertEquals(ConfigSchema(setOf(baseUrl, name), emptySet()), read(out, "META-INF/selvanor/schema-config.json"))
    }

    @Test
    fun `each config type becomes a type keyed by its key or by its simple name`() {
        val out = runKsp(
            """
            $header
            $base
            @ConfigType(key = "db")
            class Database : Base() {
                @PropertyDescription(key = "db.host", group = "db", type = STRING_KEY, description = "Host", label = "Host")
                val host: String = ""
            }
            @ConfigType
            class Pool {
                @PropertyDescription(key = "pool.size", group = "pool", type = INT_KEY, description = "Size", label = "Size")
                val size: Int = 0
            }
            """
        )

        val host = PropertyDescription("db.host", "db", "string", description = "Host", label = "Host")
        val size = PropertyDescription("pool.size", "pool", "int", description = "Size", label = "Size")
        // Database's type also holds baseUrl from Base, and Pool, with a blank key, is keyed by
        // its simple name; no class is a schema here, so properties is empty.
        val types = setOf(PropertyType("db", setOf(baseUrl, host)), PropertyType("Pool", setOf(size)))
        assertEquals(ConfigSchema(emptySet(), types), read(out, "META-INF/selvanor/schema-config.json"))
    }

    @Test
    fun `directory and filename options place the schema`() {
        // The options reach KSP as processor options; the class body is empty, so only the
        // inherited property is expected.
        val out = runKsp("$header\n$base\n@ConfigSchema class Settings : Base()", options = mapOf("directory" to "custom/schemas", "filename" to "app.schema.json"))

        assertEquals(ConfigSchema(setOf(baseUrl), emptySet()), read(out, "custom/schemas/app.json"))
        // With a directory option, nothing is written under the default META-INF location.
        assertFalse(File(out, "META-INF").exists())
    }

    @Test
    fun `no schema file is written when nothing is annotated`() {
        val out = runKsp("$header\nclass Plain { val value: String = \"\" }")

        // No annotated class, so the whole resource tree holds no file at all.
        assertTrue(out.walk().none { it.isFile })
    }

    /**
     * Reads the file at the given path under the output folder; a missing file throws and fails
     * the test.
     */
    private fun read(out: File, path: String): ConfigSchema = jacksonObjectMapper().readValue(File(out, path))

    /** Runs KSP on the sources and returns its resource output folder. */
    private fun runKsp(vararg sources: String, options: Map<String, String> = emptyMap()): File {
        // A fresh temporary folder per call keeps tests from seeing each other's output or caches.
        val dir = Files.createTempDirectory("ksp").toFile()
        val src = File(dir, "src").apply { mkdirs() }
        sources.forEachIndexed { i, text -> File(src, "Source$i.kt").writeText(text.trimIndent()) }
        val config = KSPJvmConfig.Builder().apply {
            moduleName = "sample"
            sourceRoots = listOf(src)
            // Compile classpath: the location holding the api classes and the one holding the
            // Kotlin standard library, each found from its class's code source.
            libraries = listOf(ConfigSchema::class.java, Unit::class.java)
                .map { File(it.protectionDomain.codeSource.location.toURI()) }
            projectBaseDir = dir
            outputBaseDir = dir
            cachesDir = File(dir, "caches")
            classOutputDir = File(dir, "classes")
            kotlinOutputDir = File(dir, "kotlin")
            javaOutputDir = File(dir, "java")
            resourceOutputDir = File(dir, "resources")
            jvmTarget = "17"
            languageVersion = "2.2"
            apiVersion = "2.2"
            processorOptions = options
        }.build()
        // The processor runs only if it is registered on the test classpath; with no provider
        // found, no output is written.
        val providers = ServiceLoader.load(SymbolProcessorProvider::class.java).toList()
        val logger = KspGradleLogger(KspGradleLogger.LOGGING_LEVEL_WARN)

        // Processing must end with OK; the folder returned is the one set as resourceOutputDir
        // above.
        assertEquals(KotlinSymbolProcessing.ExitCode.OK, KotlinSymbolProcessing(config, providers, logger).execute())
        return File(dir, "resources")
    }
}
