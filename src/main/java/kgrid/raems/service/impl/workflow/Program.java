/*
 * Base for program resources. It derives the standard stream file names from the resource name and
 * starts the Program XML element with href and title.
 */
package kgrid.raems.service.impl.workflow;

import javax.xml.parsers.ParserConfigurationException;

import kgrid.raems.service.impl.utils.ID;

public abstract class Program extends AbstractResource
{

    @Override
    public void setId(ID id)
    {
        super.setId(id);
        // Programs must be defined directly and may never be referenced through an idref.
        if (id.isIDRef())
        {
            throw new RuntimeException("A program can't be referenced");
        }
    }

    public abstract ArgumentList getArgs();

    public abstract void setOutputFolder(String outputFolder);

    public abstract String getOutputFolder();

    public String getStandardOutput()
    {
        // Example: the name sort gives sort_Stdout.txt and sort_StdErr.txt; note that the two
        // suffixes differ in case.
        return getName() + "_Stdout.txt";
    }

    public String getStandardInput()
    {
        return "/dev/null";
    }

    public String getStandardError()
    {
        return getName() + "_StdErr.txt";
    }

    public abstract String getInvocation();

    protected Serializer serializer() throws ParserConfigurationException
    {

        Serializer ser = new Serializer("Program");

        ser.addAsAttribute("href", href);
        ser.addAsAttribute("title", title);
        return ser;
    }

}
