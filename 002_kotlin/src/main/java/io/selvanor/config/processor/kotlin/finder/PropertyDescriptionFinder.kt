/*
 * Turns each property that carries the PropertyDescription annotation, inside classes marked with
 * ConfigSchema, into a PropertyDescription through the mapper. Annotated symbols that are not
 * classes are skipped. Results from all classes are merged into one set.
 */
package io.selvanor.config.processor.kotlin.finder

import com.google.devtools.ksp.processing.KSPLogger
import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSPropertyDeclaration
import io.selvanor.config.api.PropertyDescription
import io.selvanor.config.api.annotation.ConfigSchema
import io.selvanor.config.processor.kotlin.mapper.KSAnnotationToPropertyDescriptorMapper

internal class PropertyDescriptionFinder(
    private val logger: KSPLogger,
    private val resolver: Resolver,
) : Finder<PropertyDescription> {

    private val mapper = KSAnnotationToPropertyDescriptorMapper()

    override fun find(): Set<PropertyDescription> {
        val canonicalName = ConfigSchema::class.java.canonicalName
        val annotatedClasses = resolver.getSymbolsWithAnnotation(canonicalName)

        // getAllProperties includes inherited properties, so a property from a shared superclass
        // is mapped once for each annotated subclass. The set keeps only one copy when those
        // descriptions compare equal.
        return annotatedClasses
            .filterIsInstance<KSClassDeclaration>()
            .onEach { logger.logging("Start processing", it) }
            .map { clazz ->
                clazz.getAllProperties().filter { isAnnotatedProperty(it) }
            }
            .map { properties ->
                properties.map { mapper.map(it) }
            }
            .flatten()
            .flatten()
            .toSet()
    }

    /**
     * Matching uses the resolved qualified name, so an annotation with the same simple name from
     * another package does not count.
     */
    private fun isAnnotatedProperty(p: KSPropertyDeclaration): Boolean {
        return p.annotations.any {
            it.annotationType.resolve().declaration.qualifiedName?.asString() ==
                io.selvanor.config.api.annotation.PropertyDescription::class.java.canonicalName
        }
    }

}
