// Stand-in for the CJ content SDK's MbtiQuestion (not served): one question of its MBTI quiz, the
// fields that CJMBTIQuestionFragment reads.
package cj.mobile.m;

public class MbtiQuestion {
    public int index;
    public int lastIndex;
    public String title;
    public String optionA;
    public String optionB;
    public String answerA;
    public String answerB;
}
