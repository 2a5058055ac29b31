/*
 * Holds one named search rule with its compiled regular expression. The two-argument constructor
 * compiles at once, so a bad pattern fails when the rule is made. The empty constructor leaves
 * both fields null until the setters run.
 */
package com.lorvevik.gscan;

import java.util.regex.Pattern;

/**
 * 정규식 규칙 컨테이너
 */
public class Rule {
    private String name;
    private Pattern pattern;
    
    public Rule() {
    }
    
    public Rule(String name, String regexp) {
        this.name = name;
        pattern = Pattern.compile(regexp);
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setRegex(String regex) {
        this.pattern = Pattern.compile(regex);
    }
    
    public Pattern getPattern() {
        return pattern;
    }

    public String toString() {
        return name;
    }
}
