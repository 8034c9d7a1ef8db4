package ccm.at;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;

public class ProblemListBeanTest {

	@Test
	public void problemNamesOfTheUsersFileInOrder() throws Exception {
		ProblemListBean bean = new ProblemListBean();
		// Both setters run before getProblemNames, which reads the gateway user's file under this
		// folder.
		bean.setUsersDir("target/test-classes/descriptors");
		bean.setUserName("gateway");
		// the DTD makes the white space between the names ignorable
		assertEquals(Arrays.asList("Problem1", "Problem2"), bean.getProblemNames());
	}
}
