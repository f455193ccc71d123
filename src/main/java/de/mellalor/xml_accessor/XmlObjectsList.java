/*
 * Builds typed objects from XML by reflection: every child element with the wanted tag is passed
 * to the target class's public XmlNode constructor. A class without such a constructor fails on
 * the first matching child, not before, so an empty parent hides the problem.
 */
package de.mellalor.xml_accessor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list of objects from the child elements of a node.
 */
public final class XmlObjectsList
{
    /**
     * Never instantiated; parse is the only entry point.
     */
    private XmlObjectsList()
    {
    }

    /**
     * One object per child element of {@code parent} with the tag {@code child_tag}, in document order, each built
     * by the class's public constructor taking an {@link XmlNode}. Empty when there are no such children (also
     * when {@code parent} is an error node).
     */
    public static <T extends IInitializableFromXmlNode> List<T> parse(final String child_tag, final XmlNode parent,
                                                                      final Class<T> object_class)
    {
        final List<T> objects = new ArrayList<T>();
        for (final XmlNode child : parent.child_nodes(child_tag))
        {
            try
            {
                // getConstructor finds public constructors only, so a class whose XmlNode
                // constructor is package-private or private ends up in the first catch below.
                objects.add(object_class.getConstructor(XmlNode.class).newInstance(child));
            }
            catch (NoSuchMethodException | InstantiationException | IllegalAccessException ex)
            {
                // Declared checked reflection exceptions become an unchecked
                // IllegalArgumentException, so callers need no throws clause.
                throw new IllegalArgumentException(object_class.getName() + " has no public constructor taking an XmlNode", ex);
            }
            catch (InvocationTargetException ex)
            {
                // Unwraps the exception the constructor itself threw, so the cause shows the real
                // failure instead of the reflection wrapper.
                throw new IllegalStateException("cannot build " + object_class.getName(), ex.getCause());
            }
        }
        return objects;
    }
}
