/*
 * Runs as a KSP symbol processor that collects property descriptions and types through two
 * finders, combines them into a ConfigSchema and writes it as indented JSON through the KSP code
 * generator. The output location is read once from the processor options. Each process call builds
 * new finders from that round's resolver, so no results carry over between rounds.
 */
package io.selvanor.config.processor.kotlin

import com.google.devtools.ksp.processing.CodeGenerator
import com.google.devtools.ksp.processing.Dependencies
import com.google.devtools.ksp.processing.KSPLogger
import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.symbol.KSAnnotated
import io.selvanor.config.api.ConfigSchema
import io.selvanor.config.processor.kotlin.extension.preconfiguredJackson
import io.selvanor.config.processor.kotlin.finder.PropertyDescriptionFinder
import io.selvanor.config.processor.kotlin.finder.PropertyTypeFinder
import javax.annotation.processing.SupportedSourceVersion
import javax.lang.model.SourceVersion

/**
 * Generates a serialized representation of the available configuration properties and writes it as a JSON
 * resource file.
 */
@SupportedSourceVersion(SourceVersion.RELEASE_8)
class ConfigSchemaProcessor(
    options: Map<String, String>,
    private val codeGenerator: CodeGenerator,
    private val logger: KSPLogger,
) : SymbolProcessor {

    /**
     * The mapper is built once per processor and reused for every write.
     */
    private val jackson = preconfiguredJackson()

    /**
     * Both keys come from the KSP processor options; when absent, the schema goes to
     * META-INF/selvanor/schema-config.json.
     */
    private val schemaDir = options["directory"] ?: DEFAULT_SCHEMA_DIR
    private val schemaFile = options["filename"] ?: DEFAULT_SCHEMA_FILE

    override fun process(resolver: Resolver): List<KSAnnotated> {
        val propertyFinder = PropertyDescriptionFinder(logger, resolver)
        val typeFinder = PropertyTypeFinder(logger, resolver)

        val properties = propertyFinder.find()
        val types = typeFinder.find()

        val schema = ConfigSchema(
            properties = properties,
            types = types,
        )

        writeSchema(schema)

        // Returning no symbols tells KSP that nothing is deferred to a later round.
        return emptyList()
    }

    private fun writeSchema(
        schema: ConfigSchema,
    ) {
        // When both sets are empty, no file is created, so a module without annotated code gets no
        // schema resource.
        if (schema.properties.isEmpty() && schema.types.isEmpty()) {
            return
        }

        // ALL_FILES makes the output depend on every source file. The filename is cut at its first
        // dot and json is appended: "schema-config.json" and "schema-config" both give
        // schema-config.json, but "a.b.json" gives a.json.
        val output = codeGenerator.createNewFile(
            dependencies = Dependencies.ALL_FILES,
            packageName = schemaDir,
            fileName = schemaFile.split(".")[0],
            extensionName = "json"
        )

        jackson.writeValue(output, schema)
    }

    override fun finish() {}

    override fun onError() =
        super.onError()

    companion object {
        const val DEFAULT_SCHEMA_DIR = "META-INF/selvanor"
        const val DEFAULT_SCHEMA_FILE = "schema-config"
    }
}
