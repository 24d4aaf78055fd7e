/*
 * Checks VerifyDataRepository's question data. A question's prompt is built from two number names,
 * with six options of which getSum show an asked number. It also checks the option set for a
 * multiplication pair, the title and digit images, and that each new question avoids the previous
 * pair while every name comes up over many rounds. The repository is built with null, so none of
 * these calls needs a context.
 */
package com.ralbetec.jalnoren.verify.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.bean.VerifyItem;
import com.ralbetec.jalnoren.verify.bean.VerifyQuestion;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VerifyDataRepositoryTest {
    private final VerifyDataRepository repository = new VerifyDataRepository(null);

    @Test
    public void questionsOptionsAndImages() {
        VerifyQuestion question = repository.getVerifyData();
        String first = VerifyConfig.numberNames[question.getFirstIndex()];
        String second = VerifyConfig.numberNames[question.getSecondIndex()];
        assertEquals("请点击下图中所有的" + first + "和" + second, question.getPrompt().toString());
        assertEquals(6, question.getOptions().size());
        int targets = 0;
        for (VerifyItem item : question.getOptions()) {
            // An option counts as a target when its number equals either asked index, and the
            // total must match getSum.
            if (item.getNumber() == question.getFirstIndex() || item.getNumber() == question.getSecondIndex()) {
                targets++;
            }
        }
        assertEquals(question.getSum(), targets);

        // For the pair 3 and 4 the repository returns 8 distinct values, all from 2 to 22. The
        // test expects 12 and 7, the product and the sum of 3 and 4, among them.
        int[] options = repository.getOptions(new int[]{3, 4});
        assertEquals(8, options.length);
        Set<Integer> distinct = new HashSet<>();
        for (int option : options) {
            distinct.add(option);
            assertTrue(option >= 2 && option <= 22);
        }
        assertEquals(8, distinct.size());
        assertTrue(distinct.contains(12) && distinct.contains(7));

        // titleKind 7, 2, 5 and 0 map to title1, title2, title3 and title4 in turn.
        assertEquals(R.mipmap.title1, repository.getTitleImage(7));
        assertEquals(R.mipmap.title2, repository.getTitleImage(2));
        assertEquals(R.mipmap.title3, repository.getTitleImage(5));
        assertEquals(R.mipmap.title4, repository.getTitleImage(0));
        assertEquals(10, repository.getNumberImages().length);
        // The digit pictures are indexed by digit, so entry 9 is number_9.
        assertEquals(R.mipmap.number_9, repository.getNumberImages()[9]);
    }

    @Test
    public void aNewQuestionAvoidsThePreviousPairAndReachesEveryKind() {
        Set<Integer> picked = new HashSet<>();
        VerifyQuestion question = repository.getVerifyData();
        // Over 200 rounds, each new question shares neither index with the previous pair in either
        // position.
        for (int i = 0; i < 200; i++) {
            int first = question.getFirstIndex();
            int second = question.getSecondIndex();
            question = repository.getVerifyData();
            assertNotEquals(first, question.getFirstIndex());
            assertNotEquals(second, question.getFirstIndex());
            assertNotEquals(first, question.getSecondIndex());
            assertNotEquals(second, question.getSecondIndex());
            picked.add(question.getFirstIndex());
            picked.add(question.getSecondIndex());
        }
        // Across the 400 picks, every number name is asked at least once.
        assertEquals(VerifyConfig.numberNames.length, picked.size());
    }
}
