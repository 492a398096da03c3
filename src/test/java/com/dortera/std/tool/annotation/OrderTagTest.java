/*
 * Checks how the OrderTag post processor rewires beans: a tagged subclass replaces its parent's
 * bean definition and takes over the parent's name, while a tagged class whose parent is no bean
 * keeps its own name. The second test sets the class prefix property to a package that does not
 * match, so nothing is swapped. Each test builds a fresh context through start.
 */
package com.dortera.std.tool.annotation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortera.std.tool.core.common.OrderTagDefinitionRegistryPostProcessor;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.stereotype.Component;

class OrderTagTest {

    @Component("plainParent")
    static class PlainParent {
    }

    @OrderTag
    @Component("plainSub")
    static class PlainSub extends PlainParent {
    }

    @Component("genericParent")
    static class GenericParent<T> {
    }

    @OrderTag
    @Component("genericSub")
    static class GenericSub extends GenericParent<String> {
    }

    /**
     * Not a component, so OrphanSub has no parent bean whose name it could take.
     */
    static class NoBeanParent {
    }

    @OrderTag
    @Component("orphanSub")
    static class OrphanSub extends NoBeanParent {
    }

    /**
     * The property map is added first, before scan and refresh, so the prefix key is already
     * visible when the post processor reads the environment during refresh.
     */
    private static AnnotationConfigApplicationContext start(Map<String, Object> properties) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
        context.scan("com.dortera.std.tool.core.common", OrderTagTest.class.getPackageName());
        context.refresh();
        return context;
    }

    @Test
    void taggedSubclassTakesItsParentsBeanName() {
        try (AnnotationConfigApplicationContext context = start(Map.of())) {
            assertInstanceOf(PlainSub.class, context.getBean("plainParent"));
            assertFalse(context.containsBean("plainSub"));
            // Lookup by the parent type finds the single replacing instance, which shows the
            // parent's own definition is gone rather than registered twice.
            assertSame(context.getBean("plainParent"), context.getBean(PlainParent.class));

            // Replacement also works when the parent is generic and the subclass fixes its type
            // argument.
            assertInstanceOf(GenericSub.class, context.getBean("genericParent"));
            assertFalse(context.containsBean("genericSub"));

            // With no parent bean, the tagged class stays under its own name and class.
            assertSame(OrphanSub.class, context.getBean("orphanSub").getClass());
        }
    }

    @Test
    void classesOutsideThePrefixAreNotSwapped() {
        // "org.example" does not match this test's package, so both classes keep their own
        // definitions.
        try (AnnotationConfigApplicationContext context = start(
                Map.of(OrderTagDefinitionRegistryPostProcessor.KEY_BIZ_BEAN_CLASS_PREFIX, "org.example"))) {
            assertSame(PlainParent.class, context.getBean("plainParent").getClass());
            assertTrue(context.containsBean("plainSub"));
        }
    }
}
