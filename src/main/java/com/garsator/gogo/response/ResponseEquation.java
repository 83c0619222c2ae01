/*
 * Field type named ResponseEquation in ResponseBaseField's subtype list, extending ResponseField
 * with an equation string plus the id and label of its result.
 */
package com.garsator.gogo.response;


public class ResponseEquation extends ResponseField {

    /**
     * Kept as text; nothing in this class parses or evaluates it.
     */
    public String equation;
    public String resultId;
    public String resultLabel;

    public String getEquation() {
        return equation;
    }

    public String getResultId() {
        return resultId;
    }

    public String getResultLabel() {
        return resultLabel;
    }

    public void setEquation(String equation) {
        this.equation = equation;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public void setResultLabel(String resultLabel) {
        this.resultLabel = resultLabel;
    }
}
