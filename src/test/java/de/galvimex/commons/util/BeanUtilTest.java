/*
 * Checks that BeanUtil's property-based copy, equality, hash code and string form agree on a small
 * bean: a copy of a Person must equal and hash like its source, and a changed age, null, a foreign
 * type and two nulls each give the expected equality answer.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BeanUtilTest {

    public static class Person {
        private String name;
        private int age;

        public Person() {
        }

        Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    @Test
    void comparesHashesAndCopiesByProperties() {
        Person ann = new Person("Ann", 30);
        Person copy = new Person();
        // copy starts with a null name and age 0, so the equality and hash checks below pass only
        // if both values were carried over from ann.
        BeanUtil.copyProperties(ann, copy, Person.class);

        assertTrue(BeanUtil.equalsByProperties(ann, copy, Person.class));
        assertEquals(BeanUtil.hashCodeByProperties(ann), BeanUtil.hashCodeByProperties(copy));
        assertFalse(BeanUtil.equalsByProperties(ann, new Person("Ann", 31), Person.class));
        assertFalse(BeanUtil.equalsByProperties(ann, null, Person.class));
        assertFalse(BeanUtil.equalsByProperties(ann, "Ann", Person.class));
        assertTrue(BeanUtil.equalsByProperties(null, null, Person.class));
        assertTrue(BeanUtil.toStringByProperties(ann).contains("name=Ann"));
    }
}
