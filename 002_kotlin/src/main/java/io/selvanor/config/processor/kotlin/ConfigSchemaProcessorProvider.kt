/*
 * Lets KSP create the schema processor. Each create call returns a new ConfigSchemaProcessor built
 * from the environment's options, code generator and logger.
 */
package io.selvanor.config.processor.kotlin

import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.processing.SymbolProcessorProvider

class ConfigSchemaProcessorProvider : SymbolProcessorProvider {
    override fun create(environment: SymbolProcessorEnvironment): SymbolProcessor {
        return ConfigSchemaProcessor(environment.options, environment.codeGenerator, environment.logger)
    }
}
