/*
 * Swaps bean implementations at startup: a bean whose class carries @OrderTag and extends a class
 * other than Object takes over the bean name of its direct superclass, if that superclass is also
 * registered. postProcessBeanDefinitionRegistry makes one pass over every definition whose class
 * name starts with the configured prefix. It records class name to bean name, and for tagged
 * classes it records parent class name to tagged bean name. A second pass then rewires the
 * registry from those two maps. setEnvironment supplies the prefix before the registry callback
 * runs.
 */
package com.dortera.std.tool.core.common;

import com.dortera.std.tool.annotation.OrderTag;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 根据OrderTag注解，用被标注的子类bean定义替换其父类的bean定义
 * <p>
 * Runs while bean definitions are still being registered, before any bean is created, so
 * swapping a definition here changes which class is instantiated under that name.
 */
@Component
public class OrderTagDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {

    private static final Logger logger = LoggerFactory
            .getLogger(OrderTagDefinitionRegistryPostProcessor.class);

    /**
     * Property key read in setEnvironment; only beans whose class name starts with its value are
     * examined, so the default matches classes such as com.dortera.std.tool.X and leaves framework
     * beans alone.
     */
    public static final String KEY_BIZ_BEAN_CLASS_PREFIX = "com.dortera.bean.class.prefix";
    private static final String DEFAULT_BIZ_BEAN_CLASS_PREFIX = "com.dortera";

    private String bizBeanClassPrefix;


    /**
     * Nothing is needed once definitions are settled; all work happens in the registry callback.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {

        // bean实现类名 -> bean名
        HashMap<String, String> bizBeanImplClassName2BeanNameMap = new HashMap<>();
        // 被OrderTag修饰的bean的父类名 -> bean名
        HashMap<String, String> overrideBizBeanImplParentClassName2BeanNameMap = new HashMap<>();
        for (String beanName : registry.getBeanDefinitionNames()) {
            BeanDefinition beanDefinition = registry.getBeanDefinition(beanName);
            String beanImplClassName = beanDefinition.getBeanClassName();
            // Definitions without a class name are skipped along with those outside the prefix, so
            // neither can be replaced or act as a replacement.
            if (beanImplClassName == null || !beanImplClassName.startsWith(bizBeanClassPrefix)) {
                continue;
            }
            // Recorded before the annotation check so untagged parents can be found in the second
            // pass; if two beans share one class, the name visited later wins.
            bizBeanImplClassName2BeanNameMap.put(beanImplClassName, beanName);
            try {
                // A load failure is caught and logged below; that bean stays in the class map but
                // cannot act as an override.
                Class<?> beanImplClass = Class.forName(beanImplClassName);
                OrderTag orderTag = beanImplClass.getAnnotation(OrderTag.class);
                // Only the direct superclass is mapped: with C extends B extends A and only C
                // tagged, C replaces B's bean, not A's. If two tagged classes share a parent, the
                // one visited later overwrites the entry and wins.
                if (orderTag != null && beanImplClass.getGenericSuperclass() != Object.class) {
                    // 将父类写入，使得：如果标志OrderTag注解的bean被扫描到的顺序早于它要重载的父类的bean的位置，
                    // 也可以正确找到目标
                    overrideBizBeanImplParentClassName2BeanNameMap.put(
                            beanImplClass.getSuperclass().getName(),
                            beanName);
                }
            } catch (Exception e) {
                logger.error("处理OrderTag异常", e);
            }
        }
        for (Map.Entry<String, String> overrideBeanEntry : overrideBizBeanImplParentClassName2BeanNameMap.entrySet()) {
            String originalBeanImplClassName = overrideBeanEntry.getKey();
            String overrideBeanName = overrideBeanEntry.getValue();
            // Example: B extends A, bean "a" is an A and bean "b" is a tagged B; the key for A's
            // class name finds "a", and afterwards "a" holds B's definition while "b" no longer
            // exists.
            String originalBeanName = bizBeanImplClassName2BeanNameMap.get(originalBeanImplClassName);
            // 父类没有注册为bean时无可替换的定义
            if (originalBeanName == null) {
                continue;
            }
            // 取出原始的Bean的定义
            BeanDefinition originalBeanDefinition = registry.getBeanDefinition(originalBeanName);
            // 从注册仓库中移除原始的定义，则它后续不能在注入bean的时候起作用
            registry.removeBeanDefinition(originalBeanName);
            // 取出被标注OrderTag注解的Bean的定义
            BeanDefinition overrideBeanDefinition = registry.getBeanDefinition(overrideBeanName);
            // 将被标注OrderTag注解的Bean定义注册为原Bean的名字，更换原仓库的beanName保存的类信息
            // 达到更换某个beanName的实现类的目的
            registry.registerBeanDefinition(originalBeanName, overrideBeanDefinition);
            // 移除被标注bean原名下的定义，避免同一定义被重复注册
            registry.removeBeanDefinition(overrideBeanName);
            // The original definition was fetched before removal, so its class name is still
            // available for the log line.
            logger.warn("OrderTag: 将bean的实现类由[{}]替换为[{}]",
                    originalBeanDefinition.getBeanClassName(),
                    overrideBeanDefinition.getBeanClassName());
        }

        // 不要保存无用的临时对象
        bizBeanImplClassName2BeanNameMap.clear();
        overrideBizBeanImplParentClassName2BeanNameMap.clear();
    }

    /**
     * Spring calls this aware callback while creating this post-processor, before
     * postProcessBeanDefinitionRegistry, so the prefix is set when the scan runs.
     */
    @Override
    public void setEnvironment(Environment environment) {
        // Falls back to "com.dortera" when the property is absent.
        bizBeanClassPrefix = environment.getProperty(KEY_BIZ_BEAN_CLASS_PREFIX,
                DEFAULT_BIZ_BEAN_CLASS_PREFIX);
    }
}
