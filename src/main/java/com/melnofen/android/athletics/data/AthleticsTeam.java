/*
 * A team with a name and code, where toString prints both as Team{code='X', name='Y'} and prints
 * null for any unset field.
 */
package com.melnofen.android.athletics.data;

import com.melnofen.android.core.data.BeanFactory;

public class AthleticsTeam
{
	public String name;
	public String code;
	
	public static BeanFactory getFactory() 
    {
		return new BeanFactory() 
		{
			public Object newBean() 
			{
				return new AthleticsTeam();
			}
		};
    }
	
	public String toString()
	{
		return "Team{" +
				"code='" + code + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
