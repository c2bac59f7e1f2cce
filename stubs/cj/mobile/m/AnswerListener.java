// Stand-in for the CJ content SDK's AnswerListener (not served): told the answer to a quiz question.
package cj.mobile.m;

public interface AnswerListener {
    void onAnswer(int index, String answer);
}
