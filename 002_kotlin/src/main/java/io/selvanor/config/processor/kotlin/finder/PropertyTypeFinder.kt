/*
 * Builds one PropertyType for each class annotated with ConfigType among the symbols being
 * processed. All of the class's properties, inherited ones included, that carry
 * PropertyDescription are turned into descriptors by the mapper, and the class supplies the key.
 * Annotations are matched by resolving their type and comparing its fully qualified name with the
 * canonical Java name.
 */
package io.selvanor.config.processor.kotlin.finder

import com.google.devtools.ksp.processing.KSPLogger
import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.symbol.KSAnnotation
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSPropertyDeclaration
import io.selvanor.config.api.PropertyType
import io.selvanor.config.api.annotation.ConfigType
import io.selvanor.config.api.annotation.PropertyDescription
import io.selvanor.config.processor.kotlin.extension.get
import io.selvanor.config.processor.kotlin.mapper.KSAnnotationToPropertyDescriptorMapper

class PropertyTypeFinder(private val logger: KSPLogger, private val resolver: Resolver) : Finder<PropertyType> {

    private val mapper = KSAnnotationToPropertyDescriptorMapper()

    /**
     * Symbols that are not class declarations are dropped. The mapper can yield several
     * descriptors per property, so each class's lists are flattened, and turning them into sets
     * removes duplicates.
     */
    override fun find(): Set<PropertyType> {

        val annotatedClasses = resolver.getSymbolsWithAnnotation(ConfigType::class.java.canonicalName)

        return annotatedClasses
            .filterIsInstance<KSClassDeclaration>()
            .map { it to it.getAllProperties().filter { property -> isAnnotatedProperty(property) } }
            .map { it.first to it.second.map { property -> mapper.map(property) } }
            .map { it.first to it.second.flatten() }
            .map { getKey(it.first) to it.second }
            .map { PropertyType(it.first, it.second.toSet()) }
            .toSet()
    }

    // Falls back to the class's simple name when the annotation's key is missing or blank
    private fun getKey(clazz: KSClassDeclaration): String {
        val configTypeAnnotation = clazz.annotations.toList().getAnnotationByType<ConfigType>()
        val key = configTypeAnnotation.arguments["key"].value as String?

        return if (key.isNullOrBlank()) clazz.simpleName.getShortName() else key
    }

    internal fun isAnnotatedProperty(p: KSPropertyDeclaration): Boolean {
        // A declaration with no qualified name, such as a local class, never matches.
        return p.annotations.any { it.annotationType.resolve().declaration.qualifiedName?.asString() == PropertyDescription::class.java.canonicalName }
    }

    private inline fun <reified T> List<KSAnnotation>.getAnnotationByType(): KSAnnotation {
        // first throws NoSuchElementException when nothing matches; getKey only calls this on
        // classes that were found by their ConfigType annotation.
        return this.first { it.annotationType.resolve().declaration.qualifiedName?.asString() == T::class.java.canonicalName }
    }


}
