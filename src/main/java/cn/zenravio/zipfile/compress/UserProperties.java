package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute object whose user properties are kept as an array in its dictionary.
 */
public class UserProperties extends AttributeObject
{
    public final static String PROPERTIES_KEY = "UserProperties";

    /**
     * Creates an empty attribute object owned by "UserProperties".
     */
    public UserProperties()
    {
        setOwner(PROPERTIES_KEY);
    }

    /**
     * Wraps an existing dictionary.
     *
     * @param userPropertiesDict the dictionary to wrap
     */
    public UserProperties(PdfDictionary userPropertiesDict)
    {
        super(userPropertiesDict);
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onUserPropertyChanged(k94 userProperty)
    {
        // Do nothing by default
    }

    /**
     * Adds a user property to the user properties array.
     *
     * @param userProperty user property to add
     */
    public void addUserProperty(k94 userProperty)
    {
        // Expects an array stored under PROPERTIES; a value of any other type fails this cast.
        PdfArray userPropertiesArray = (PdfArray) getDictionary().getDictionaryObject(OperandList.PROPERTIES);
        userPropertiesArray.add(userProperty);
        notifyChanged();
    }

    /**
     * Returns the user properties stored in the dictionary's array.
     *
     * @return List of user properties.
     */
    public List<k94> getUserProperties()
    {
        PdfArray userProperties = (PdfArray) getDictionary().getDictionaryObject(OperandList.PROPERTIES);
        // Each call wraps the stored dictionaries in new k94 objects, so changing the returned
        // list does not change the array.
        List<k94> outSignDesigners = new ArrayList<>(userProperties.size());
        for (int i = 0; i < userProperties.size(); ++i)
        {
            // Every array entry must be a PdfDictionary, or the cast throws ClassCastException.
            PdfDictionary item = (PdfDictionary) userProperties.getObject(i);
            outSignDesigners.add(new k94(item, this));
        }
        return outSignDesigners;
    }

    /**
     * Removes a user property from the user properties array. Does nothing for null.
     *
     * @param userProperty {@link k94} to remove
     */
    public void removeUserProperty(k94 userProperty)
    {
        if (userProperty == null)
        {
            return;
        }
        PdfArray ufd = (PdfArray) getDictionary().getDictionaryObject(OperandList.PROPERTIES);
        // Removal matches the stored property dictionary, not the k94 wrapper passed in.
        ufd.remove(userProperty.getPropertyDictionary());
        notifyChanged();
    }

    /**
     * Replaces the user properties array.
     *
     * @param userProperties the user properties to store
     */
    public void setUserProperties(List<k94> userProperties)
    {
        PdfArray userPropertiesArray = new PdfArray();
        for (k94 userProperty : userProperties)
        {
            userPropertiesArray.add(userProperty);
        }
        // Unlike add and remove, this replaces the array without calling notifyChanged; a null
        // list throws in the loop.
        getDictionary().setItem(OperandList.PROPERTIES, userPropertiesArray);
    }

    @Override
    public String toString()
    {
        return super.toString() + ", userProperties="
                + getUserProperties();
    }

}
