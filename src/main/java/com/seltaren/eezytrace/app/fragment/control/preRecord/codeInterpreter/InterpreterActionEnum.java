package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

/**
 * Воплощение enum-типа действий, выполняющихся в результате сканирования нестандартного кода
 */
public enum InterpreterActionEnum {
    /**
     * The enum declares no constants, so no value of this type can exist and switches on it have
     * no cases.
     */
    ;

}
