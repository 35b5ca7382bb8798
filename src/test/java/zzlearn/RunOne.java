package zzlearn;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
public class RunOne {
    public static void main(String[] a) throws Exception {
        Result r = new JUnitCore().run(Request.method(Class.forName(a[0]), a[1]));
        for (Failure f : r.getFailures()) { System.out.println(f.getTestHeader()); f.getException().printStackTrace(System.out); }
        System.out.println("run " + r.getRunCount() + " failed " + r.getFailureCount());
        System.exit(0);
    }
}
