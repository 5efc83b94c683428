package app.hkey;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IHKeyServiceTest {
    private List<String> received;

    @Test
    public void proxyCallReachesStubWithArgumentsInOrder() throws Exception {
        IHKeyService.IHKeyStub stub = new IHKeyService.IHKeyStub() {
            @Override
            public void submitKey(String type, String platname, String kChoice, String jsonTokens) {
                received = Arrays.asList(type, platname, kChoice, jsonTokens);
            }
        };
        new IHKeyService.IHKeyStub.IHKeyProxy(stub).submitKey("t", "p", "k", "{}");
        assertEquals(Arrays.asList("t", "p", "k", "{}"), received);
    }
}
