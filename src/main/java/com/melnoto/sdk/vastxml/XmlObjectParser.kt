/*
 * Fills objects from XML recursively. It reads one element per readObject call, starting with the
 * parser on that element's start tag. Attribute fields are set first. Then child events are walked
 * until the element's end: text goes to the first Text-annotated field, and each child tag goes to
 * the Tag-annotated field whose name matches case-insensitively. A matching field is filled by
 * recursion, either appended to a list or set directly. Unknown tags are skipped through their
 * matching end tag. Each call leaves the parser on the event after its element's end tag, and the
 * calling loop relies on that.
 */
package com.melnoto.sdk.vastxml

import android.text.TextUtils
import com.melnoto.sdk.internal.vast.core.vpaid.xml.Attribute
import com.melnoto.sdk.internal.vast.core.vpaid.xml.Tag
import com.melnoto.sdk.internal.vast.core.vpaid.xml.Text
import org.xmlpull.v1.XmlPullParser
import java.lang.reflect.ParameterizedType

/**
 * Builds an object of the given class from XML by filling its fields marked with
 * [Attribute], [Text] and [Tag] through reflection.
 */
internal object XmlObjectParser {

    /**
     * Requires the parser to be on the element's START_TAG. Also requires clazz to have an
     * accessible no-argument constructor for newInstance.
     */
    fun readObject(parser: XmlPullParser, clazz: Class<*>): Any {
        val obj = clazz.newInstance()

        val fields = obj.javaClass.declaredFields
        for (field in fields) {
            val fieldAttribute =
                field.declaredAnnotations.filterIsInstance<Attribute>().firstOrNull()
            if (fieldAttribute != null) {
                // An empty annotation value means the XML attribute name is the field's own name.
                val target = fieldAttribute.value.run {
                    if (TextUtils.isEmpty(this)) {
                        field.name
                    } else {
                        this
                    }
                }

                val value = parser.getAttributeValue(null, target)
                // Missing or empty attributes leave the field at its default, and field types
                // outside the listed ones are ignored. For example, width="640" on an Int field
                // sets 640, while a non-numeric value throws NumberFormatException. A Boolean is
                // true only for "true", in any letter case.
                if (!TextUtils.isEmpty(value)) {
                    field.isAccessible = true
                    when {
                        field.type == String::class.java -> field.set(obj, value)
                        field.type == Long::class.javaPrimitiveType -> field.setLong(obj, value.toLong())
                        field.type == Int::class.javaPrimitiveType -> field.setInt(obj, value.toInt())
                        field.type == Byte::class.javaPrimitiveType -> field.setByte(obj, value.toByte())
                        field.type == Double::class.javaPrimitiveType -> field.setDouble(obj, value.toDouble())
                        field.type == Float::class.javaPrimitiveType -> field.setFloat(obj, value.toFloat())
                        field.type == Boolean::class.javaPrimitiveType -> field.setBoolean(obj, value.toBoolean())
                    }
                }
            }
        }

        // start reading object
        parser.next()

        // The loop ends at this element's END_TAG, because each nested call has already consumed
        // its own end tag.
        while (parser.eventType == XmlPullParser.START_TAG
            || parser.eventType == XmlPullParser.TEXT
        ) {
            if (parser.eventType == XmlPullParser.TEXT) {
                // Each TEXT event overwrites the field, so only the last text chunk before a tag
                // or the end remains.
                if (parser.eventType == XmlPullParser.TEXT) {
                    val textFields =
                        obj.javaClass.declaredFields.filter { field -> field.declaredAnnotations.any { it is Text } }
                    val textField = textFields.firstOrNull()
                    if (textField != null) {
                        textField.isAccessible = true
                        textField.set(obj, parser.text)
                    }
                    parser.next()
                    continue
                }
            }

            // read a tag
            val name = parser.name
            // The depth check ensures that a nested tag with the same name cannot end the skip
            // early.
            val depth = parser.depth

            // look for matching tag
            val field = obj.javaClass.declaredFields.find { field ->
                field.declaredAnnotations.filterIsInstance<Tag>().firstOrNull()?.let { fieldTag ->
                    fieldTag.value.run {
                        if (TextUtils.isEmpty(this)) {
                            field.name
                        } else {
                            this
                        }
                    }.equals(name, true)
                } ?: false
            }

            if (field == null) {
                // unrecognized tag, skip to the end
                while (true) {
                    parser.next()
                    if (parser.eventType == XmlPullParser.END_TAG
                        && parser.name?.equals(name, true) == true
                        && parser.depth == depth
                    ) {
                        break
                    }
                }
                // Moves past the skipped element's end tag to its next sibling.
                parser.next()
            } else {
                // read a sub object
                if (List::class.java.isAssignableFrom(field.type)) {
                    // The element class comes from the field's generic type, so a list of Tracking
                    // yields Tracking. The first type argument must be a plain class for the cast
                    // to succeed.
                    val paramType = field.genericType as ParameterizedType
                    val clazz = paramType.actualTypeArguments[0] as Class<*>
                    val valueOfField = readObject(parser, clazz)

                    field.isAccessible = true
                    // A null list field starts a new list. Each matching tag appends one element,
                    // so repeated tags accumulate in document order.
                    val currentList = field.get(obj) as? MutableList<Any> ?: mutableListOf()
                    currentList.add(valueOfField)
                    field.set(obj, currentList)
                } else {
                    val valueOfField = readObject(parser, field.type)

                    field.isAccessible = true
                    field.set(obj, valueOfField)
                }
            }
        }

        // Steps past this element's END_TAG, which leaves the caller's loop on the next sibling or
        // on its parent's end.
        parser.next()
        return obj
    }
}
