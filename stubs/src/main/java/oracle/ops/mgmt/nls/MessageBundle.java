/*
 * Stand-in for the message bundle of the management library, which cannot be had here. It reads
 * the texts from a properties resource of the main code.
 */
package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageBundle
{
    private ResourceBundle m_bundle;

    public MessageBundle(String baseName)
    {
        m_bundle = ResourceBundle.getBundle(baseName);
    }

    public String getMessage(String id, boolean withId)
    {
        return getMessage(id, withId, null);
    }

    /**
     * Returns the text of id with args put in its {0}, {1}... places; an id that the bundle lacks
     * is returned as it is. With withId the text is led by its id.
     */
    public String getMessage(String id, boolean withId, String[] args)
    {
        String text = m_bundle.containsKey(id) ?
            MessageFormat.format(m_bundle.getString(id), (Object[]) args) : id;
        return withId ? id + ": " + text : text;
    }
}
